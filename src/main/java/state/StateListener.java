/*
 * Marks a screen that follows the app's shared state in VipStateHolder.
 */
package state;

public interface StateListener {
}
