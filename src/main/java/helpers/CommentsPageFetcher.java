/*
 * Loads the first page of a video's comments in the order a sort token names (null: top
 * comments), or the first page of one comment's replies from the token it gives.
 */
package helpers;

import commentinfo.CommentItem;
import commentinfo.CommentsInfo;

import java.util.concurrent.Callable;

import services.ExtractorFactory;

public final class CommentsPageFetcher implements Callable<CommentsInfo> {
    private final int serviceId;
    private final String url;
    private final CommentItem parent;
    private final String token;

    public CommentsPageFetcher(final int serviceId, final String url, final String token) {
        this.serviceId = serviceId;
        this.url = url;
        this.parent = null;
        this.token = token;
    }

    public CommentsPageFetcher(final int serviceId, final CommentItem parent, final String token) {
        this.serviceId = serviceId;
        this.url = null;
        this.parent = parent;
        this.token = token;
    }

    @Override
    public CommentsInfo call() throws Exception {
        if (parent != null) {
            return new CommentsInfo(serviceId, parent.getCommentId(),
                    ExtractorFactory.getExtractor(serviceId).getReplies(parent.getCommentId(), token));
        }
        return new CommentsInfo(serviceId, url, ExtractorFactory.getExtractor(serviceId).getComments(url, token));
    }
}
