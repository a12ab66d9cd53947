/*
 * Ends the app without showing anything: the activity finishes and removes its task as soon as it
 * is created, then calls FragmentNavigator.exitApp.
 */
package by.renrevex.tuber;

import helpers.FragmentNavigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ExitActivity extends Activity {
    @SuppressLint("NewApi")
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
        FragmentNavigator.exitApp(this);
    }
}
