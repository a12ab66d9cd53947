/*
 * Caption language names and codes.
 */
package util;

public final class LanguageUtils {
    private LanguageUtils() {
    }

    /**
     * The language without what qualifies it: "en-US" gives "en", "English (auto-generated)" gives
     * "English"; a plain code comes back as it is.
     */
    public static String toAlternateCode(final String language) {
        int end = language.length();
        for (final char c : new char[]{'(', '-', '_'}) {
            final int index = language.indexOf(c);
            if (index > 0 && index < end) {
                end = index;
            }
        }
        return language.substring(0, end).trim();
    }
}
