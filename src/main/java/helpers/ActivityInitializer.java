/*
 * Applies the app's language (pref key_app_language, else the device's) to the process.
 */
package helpers;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.Locale;

public final class ActivityInitializer {
    private ActivityInitializer() {
    }

    public static void init(Context context) {
        applyLocale(resolveLocale(context));
    }

    public static String resolveLocale(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("key_app_language", Locale.getDefault().toLanguageTag());
    }

    public static Locale getAppLocale(Context context) {
        return Locale.forLanguageTag(resolveLocale(context));
    }

    /** A count written with the app language's digits. */
    public static String formatNumber(Context context, int number) {
        return java.text.NumberFormat.getIntegerInstance(getAppLocale(context)).format(number);
    }

    public static void applyLocale(String languageTag) {
        if (languageTag != null && !languageTag.isEmpty()) {
            Locale.setDefault(Locale.forLanguageTag(languageTag));
        }
    }
}
