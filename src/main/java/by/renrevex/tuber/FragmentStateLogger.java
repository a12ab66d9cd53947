/*
 * Prints a fragment's class name, identity hash and parcelled outState size, then the per-key
 * sizes, using MainActivity's bundle measuring helpers. MainActivity registers it only when the
 * debug preference is set.
 */
package by.renrevex.tuber;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentStateLogger extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public final void onFragmentSaveInstanceState(FragmentManager fragmentManager, Fragment fragment, Bundle outState) {
        try {
            // The hex identity hash tells apart instances of the same fragment class.
            System.out.println("TTLE onSaveInstanceState " + fragment.getClass().getSimpleName() + "#"
                    + Integer.toHexString(System.identityHashCode(fragment))
                    + " size=" + MainActivity.measureBundleSize(outState));
            MainActivity.logBundleSizes(outState);
        } catch (Exception err) {
            // logging only, failures are ignored
        }
    }
}
