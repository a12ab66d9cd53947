/*
 * One row of the feedback screens: title, description, icon, and what it stands for.
 */
package feedbacklist;

public final class FeedbackItem {
    public String title;
    public String description;
    public int iconId;
    public ItemId itemId;
    public ItemType itemType;

    public enum ItemId {
        ITEM_ID_TELEGRAM,
        ITEM_ID_QUESTIONS,
        ITEM_ID_UPDATE
    }

    /** FEEDBACK rows lead somewhere; QUESTIONS rows unfold their answer. */
    public enum ItemType {
        FEEDBACK,
        QUESTIONS
    }
}
