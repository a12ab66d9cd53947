/*
 * Loads a live video's chat from the page a token names (null: from the start).
 */
package helpers;

import db.Services;

import java.util.concurrent.Callable;

import livechat.LiveChatInfo;

public final class CommentsPageSource implements Callable<LiveChatInfo> {
    private final int serviceId;
    private final String url;
    private final String token;

    /** kind 1: live chat. */
    public CommentsPageSource(final int serviceId, final String url, final String token, final int kind) {
        this.serviceId = serviceId;
        this.url = url;
        this.token = token;
    }

    @Override
    public LiveChatInfo call() throws Exception {
        return new LiveChatInfo(serviceId, url,
                Services.getService(serviceId).getLiveChatExtractor().getPage(url, token));
    }
}
