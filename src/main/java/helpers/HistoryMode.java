/*
 * The entries of the history screen's dialog: stop or start saving history. update sets the entries
 * shown, labelsFor gives their labels, and apply stores the choice under settings_key_history_caching.
 */
package helpers;

import android.content.Context;

import androidx.preference.PreferenceManager;

import by.renrevex.tuber.R;

import java.util.ArrayList;
import java.util.List;

public enum HistoryMode {
    stopSaveHistory(R.string.stop_saving_history, false),
    startSaveHistory(R.string.start_saving_history, true);

    private static List<HistoryMode> shown = new ArrayList<>();

    private final int labelId;
    private final boolean saving;

    HistoryMode(final int labelId, final boolean saving) {
        this.labelId = labelId;
        this.saving = saving;
    }

    public static void update(final List<HistoryMode> modes) {
        shown = new ArrayList<>(modes);
    }

    public static String[] labelsFor(final Context context) {
        final String[] labels = new String[shown.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(shown.get(i).labelId);
        }
        return labels;
    }

    /** The entry at a position of the dialog's list. */
    public static HistoryMode at(final int position) {
        return shown.get(position);
    }

    /** Saving history is on unless a dialog or setting switched it off. */
    public static boolean isSaving(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_key_history_caching), true);
    }

    public void apply(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_key_history_caching), saving).apply();
    }
}
