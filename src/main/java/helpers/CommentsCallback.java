/*
 * What a tap on a comment row or one of its buttons does.
 */
package helpers;

public interface CommentsCallback<T> {
    default void onItemClick(T item) {
    }

    default void onBlockedClick(T item) {
    }

    default void onLikeClick(T item) {
    }

    default void onDislikeClick(T item) {
    }

    default void onRemoveClick(T item) {
    }

    default void onReplyThreadClick(T item) {
    }

    default void onRepliesClick(T item) {
    }

    default void onReplyClick(T item) {
    }
}
