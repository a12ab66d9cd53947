/*
 * Loads the page after the one shown: more comments of the video, or more replies of the comment
 * the shown page answers.
 */
package helpers;

import commentinfo.CommentsInfo;

import db.Page;

import java.util.concurrent.Callable;

import services.ExtractorFactory;

public final class CommentsInfoFetcher implements Callable<CommentsInfo> {
    private final int serviceId;
    private final CommentsInfo info;
    private final Page nextPage;

    /** The last argument is the first item wanted on the page; pages start at their token. */
    public CommentsInfoFetcher(final int serviceId, final CommentsInfo info, final Page nextPage, final int offset) {
        this.serviceId = serviceId;
        this.info = info;
        this.nextPage = nextPage;
    }

    @Override
    public CommentsInfo call() throws Exception {
        if (info.getParent() != null) {
            return new CommentsInfo(serviceId, info.getUrl(), ExtractorFactory.getExtractor(serviceId)
                    .getReplies(info.getParent().getCommentId(), nextPage.getId()));
        }
        return new CommentsInfo(serviceId, info.getUrl(),
                ExtractorFactory.getExtractor(serviceId).getComments(info.getUrl(), nextPage.getId()));
    }
}
