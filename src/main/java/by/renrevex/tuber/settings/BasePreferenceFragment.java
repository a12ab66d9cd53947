/*
 * Base for the app's preference screens: it opens the SharedPreferences file named by
 * androidx.preference.e_2.b, removes the list dividers once the view exists, and sets the support
 * action bar title from ScreenTitle.current, both after view creation and in z0.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import screen.ScreenTitle;

public abstract class BasePreferenceFragment extends androidx.preference.b_2 {
	/**
	 * Class name plus hex hash, e.g. "MainSettingsFragment@1b2c3d"; subclasses use it as a log
	 * prefix.
	 */
	public final String tag =
		this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());
	public SharedPreferences preferences;

	@Override
	public final void o0(final Bundle savedInstanceState) {
		final Context context = I0();
		// Assigned before super.o0 runs, so preferences is already set while the superclass code
		// executes.
		preferences = context.getSharedPreferences(androidx.preference.e_2.b(context), Context.MODE_PRIVATE);
		super.o0(savedInstanceState);
	}

	@Override
	public final void D0(@NonNull final View rootView, @Nullable final Bundle savedInstanceState) {
		super.D0(rootView, savedInstanceState);
		// Hide the dividers between the preferences
		final androidx.preference.b_2.c_2 dividerDecoration = Z;
		dividerDecoration.b = 0;
		dividerDecoration.a = null;
		b0_2.invalidateItemDecorations();
		updateTitle();
	}

	@Override
	public void z0() {
		super.z0();
		updateTitle();
	}

	private void updateTitle() {
		final var activity = S();

		CharSequence title = ScreenTitle.current;

		// Activities that are not AppCompatActivity, or that have no support action bar, keep
		// their current title.
		if (activity instanceof AppCompatActivity) {
			final i.a_2 actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (actionBar == null) {
				return;
			}
			actionBar.r(title);
		}
	}
}
