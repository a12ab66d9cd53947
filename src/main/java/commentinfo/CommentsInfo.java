/*
 * A page of a video's comments (or of one comment's replies) with what the comment screens show
 * around it: title, avatar, whether comments are on, the sort tokens and the next page.
 */
package commentinfo;

import db.Info;
import db.Page;

import org.pritelix.kju.extractor.comments.CommentsInfoItem;
import org.pritelix.kju.extractor.comments.CommentsPage;

import java.util.ArrayList;
import java.util.List;

public class CommentsInfo extends Info {
    private final String avatarUrl;
    private final boolean commentsEnabled;
    private final String newestSortToken;
    private final String oldestSortToken;
    private final String guidelinesUrl;
    private final String createParams;
    private final CommentItem parent;
    private final List<CommentItem> items = new ArrayList<>();
    private final Page nextPage;

    public CommentsInfo(final int serviceId, final String url, final CommentsPage page) {
        super(serviceId, url, page.getTitle());
        avatarUrl = page.getAvatarUrl();
        commentsEnabled = page.isCommentsEnabled();
        newestSortToken = page.getNewestSortToken();
        oldestSortToken = page.getOldestSortToken();
        guidelinesUrl = page.getGuidelinesUrl();
        createParams = page.getCreateParams();
        parent = page.getParent() == null ? null : new CommentItem(page.getParent());
        for (CommentsInfoItem item : page.getItems()) {
            items.add(new CommentItem(item));
        }
        nextPage = page.getNextPage() == null ? null : new Page(url, page.getNextPage());
    }

    /** A page of other comment-like items (live chat): title, items and next page only. */
    protected CommentsInfo(final int serviceId, final String url, final String title,
                           final List<? extends CommentItem> items, final Page nextPage) {
        super(serviceId, url, title);
        avatarUrl = null;
        commentsEnabled = true;
        newestSortToken = null;
        oldestSortToken = null;
        guidelinesUrl = null;
        createParams = null;
        parent = null;
        this.items.addAll(items);
        this.nextPage = nextPage;
    }

    public String getTitle() {
        return getName();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** Comments are on for the video, so a list is there to show. */
    public boolean isCommentsLoaded() {
        return commentsEnabled;
    }

    public boolean isCommentsDisabled() {
        return !commentsEnabled;
    }

    public String getNewestSortToken() {
        return newestSortToken;
    }

    public String getOldestSortToken() {
        return oldestSortToken;
    }

    public String getGuidelinesUrl() {
        return guidelinesUrl;
    }

    public String getCreateCommentParams() {
        return createParams;
    }

    /** For replies, the comment they answer. */
    public CommentItem getParent() {
        return parent;
    }

    public List<CommentItem> getItems() {
        return items;
    }

    /** Null on the last page. */
    public Page getNextPage() {
        return nextPage;
    }
}
