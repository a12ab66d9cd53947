/*
 * Base for the app's preference screens: it opens the default SharedPreferences, removes the list
 * dividers once the view exists, and sets the support action bar title from the preference screen's
 * title, both after view creation and in onResume.
 */
package by.renrevex.tuber.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BasePreferenceFragment extends androidx.preference.PreferenceFragmentCompat {
	/**
	 * Class name plus hex hash, e.g. "MainSettingsFragment@1b2c3d"; subclasses use it as a log
	 * prefix.
	 */
	public final String TAG =
		this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());
	public SharedPreferences preferences;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		final Context context = requireContext();
		// Assigned before super.onCreate runs, so preferences is already set while the superclass code
		// executes.
		preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onViewCreated(@NonNull final View rootView, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Hide the dividers between the preferences
		setDivider(null);
		updateTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
	}

	private void updateTitle() {
		final var activity = requireActivity();

		CharSequence title = getPreferenceScreen().getTitle();

		// Activities that are not AppCompatActivity, or that have no support action bar, keep
		// their current title.
		if (activity instanceof AppCompatActivity) {
			final androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (actionBar == null) {
				return;
			}
			actionBar.setTitle(title);
		}
	}
}
