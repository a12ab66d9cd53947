/*
 * The visitor identity used while no account is signed in.
 */
package storage;

import user.UserItem;

public final class VisitorState {
    public static UserItem visitor;
    /** 1 when the visitor needs no identity of its own. */
    public static Integer visitorLevel = 0;

    private VisitorState() {
    }

    public static void reset() {
        visitor = null;
        visitorLevel = 0;
    }
}
