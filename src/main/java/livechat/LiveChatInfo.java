/*
 * A page of a live video's chat: its messages and the token to poll with next.
 */
package livechat;

import commentinfo.CommentsInfo;

import java.util.ArrayList;
import java.util.List;

import org.pritelix.kju.extractor.livechat.LiveChatPage;

public final class LiveChatInfo extends CommentsInfo {
    private final List<ChatMessage> comments;

    public LiveChatInfo(final int serviceId, final String url, final LiveChatPage page) {
        this(serviceId, url, page, messages(page));
    }

    private LiveChatInfo(final int serviceId, final String url, final LiveChatPage page,
                         final List<ChatMessage> comments) {
        super(serviceId, url, page.getTitle(), comments,
                page.getNextPage() == null ? null : new PageToken(url, page.getNextPage(), page.getDelayMs()));
        this.comments = comments;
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

    /** The platform gives no send params, hint or notice tokens for its chats. */
    public String getSendParams() {
        return null;
    }

    public String getHint() {
        return null;
    }

    public String getTopToken() {
        return null;
    }

    public String getLiveToken() {
        return null;
    }

    public String getReplayToken() {
        return null;
    }
}
