/*
 * A page of a live video's chat: its messages, the token to poll with next, what a message sent to
 * it needs, the input's hint and notices, and the page's error.
 */
package livechat;

import commentinfo.CommentsInfo;

import java.util.ArrayList;
import java.util.List;

import org.pritelix.kju.extractor.livechat.LiveChatPage;

public final class LiveChatInfo extends CommentsInfo {
    private final List<ChatMessage> comments;
    private final LiveChatPage page;

    public LiveChatInfo(final int serviceId, final String url, final LiveChatPage page) {
        this(serviceId, url, page, messages(page));
    }

    private LiveChatInfo(final int serviceId, final String url, final LiveChatPage page,
                         final List<ChatMessage> comments) {
        super(serviceId, url, page.getTitle(), comments,
                page.getNextPage() == null ? null : new PageToken(url, page.getNextPage(), page.getDelayMs()));
        this.comments = comments;
        this.page = page;
    }

    private static List<ChatMessage> messages(final LiveChatPage page) {
        final List<ChatMessage> out = new ArrayList<>();
        for (LiveChatPage.ChatItem item : page.getItems()) {
            out.add(new ChatMessage(item));
        }
        return out;
    }

    public List<ChatMessage> getComments() {
        return comments;
    }

    @Override
    public PageToken getNextPage() {
        return (PageToken) super.getNextPage();
    }

    public String getSendParams() {
        return page.getSendParams();
    }

    public String getHint() {
        return page.getHint();
    }

    public String getTopToken() {
        return page.getTopToken();
    }

    public String getLiveToken() {
        return page.getLiveToken();
    }

    public String getReplayToken() {
        return page.getReplayToken();
    }

    /** Null unless the page came back with an error. */
    public String getError() {
        return page.getError();
    }
}
