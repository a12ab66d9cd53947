/*
 * Empty type; doWork passes one instance to both result consumers.
 */
package by.renrevex.tuber.notifications;

public final class PushCallback{

}
