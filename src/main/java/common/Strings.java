package common;

public final class Strings {
    private Strings() {
    }

    public static boolean isBlank(final String text) {
        return text == null || text.trim().isEmpty();
    }
}
