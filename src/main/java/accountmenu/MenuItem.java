/*
 * One entry of the account menu: its title, icon and what a tap on it does.
 */
package accountmenu;

public final class MenuItem {
    public String title;
    public int iconRes;
    public ItemId id;
    public Group group;

    public enum ItemId {
        ITEM_ID_SETTINGS,
        ITEM_ID_STAR,
        ITEM_ID_SHARE,
        ITEM_ID_FACEBOOK,
        ITEM_ID_FEEDBACK,
        ITEM_ID_UPDATE,
        ITEM_ID_VIP_ADS_PAID,
        ITEM_ID_STOPAD,
        DOWNLOAD,
        ITEM_ID_SAFETY
    }

    public enum Group {
        ACCOUNT
    }
}
