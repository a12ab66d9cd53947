package db;

public final class ItemInfo {
    private ItemInfo() {
    }

    /** What a cached answer of the platform holds. */
    public enum Kind { STREAM, KIOSK, SEARCH, CHANNEL, CHANNELDESCRIPTION, COMMENT, LIVECHAT, PLAYLIST }
}
