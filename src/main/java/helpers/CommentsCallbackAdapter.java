/*
 * A comments callback that does nothing for the taps it does not override.
 */
package helpers;

public class CommentsCallbackAdapter<T> implements CommentsCallback<T> {
}
