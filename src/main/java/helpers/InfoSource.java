/*
 * Loads the live chat messages that came after the page shown.
 */
package helpers;

import db.Page;
import db.Services;

import java.util.concurrent.Callable;

import livechat.LiveChatInfo;

public final class InfoSource implements Callable<LiveChatInfo> {
    private final int serviceId;
    private final LiveChatInfo info;
    private final Page nextPage;

    public InfoSource(final int serviceId, final LiveChatInfo info, final Page nextPage) {
        this.serviceId = serviceId;
        this.info = info;
        this.nextPage = nextPage;
    }

    @Override
    public LiveChatInfo call() throws Exception {
        return new LiveChatInfo(serviceId, info.getUrl(),
                Services.getService(serviceId).getLiveChatExtractor().getPage(info.getUrl(), nextPage.getId()));
    }
}
