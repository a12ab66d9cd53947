/*
 * Runs once a fragment transaction is committed. Kind 2: the player fragment is in its holder.
 */
package callbacks;

import androidx.fragment.app.Fragment;

import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;

public final class FragmentCallback implements Runnable {
    private final int kind;
    private final Fragment fragment;

    public FragmentCallback(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (kind == 2) {
            KiwiStreamExtractor.log("player fragment committed: " + fragment.getClass().getSimpleName());
        }
    }
}
