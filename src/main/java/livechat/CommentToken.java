/*
 * One view of a live chat the user can pick (its title), and the token its first page is read
 * with (null: from the start).
 */
package livechat;

import java.io.Serializable;

public final class CommentToken implements Serializable {
    private final String title;
    private final String commentsToken;

    public CommentToken(final String title, final String commentsToken) {
        this.title = title;
        this.commentsToken = commentsToken;
    }

    public String getTitle() {
        return title;
    }

    public String getCommentsToken() {
        return commentsToken;
    }
}
