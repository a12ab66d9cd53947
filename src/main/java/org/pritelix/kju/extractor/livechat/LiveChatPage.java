package org.pritelix.kju.extractor.livechat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveChatPage implements Serializable {
    private final String title;
    private final List<ChatItem> items = new ArrayList<>();
    private final String nextPage;
    private final long delayMs;
    private final String sendParams;
    private final String hint;
    private final String topToken;
    private final String liveToken;
    private final String replayToken;
    private final String error;

    public LiveChatPage(final JSONObject json) {
        title = json.optString("title");
        final JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ChatItem(array.optJSONObject(i)));
        }
        nextPage = json.optString("nextPage", null);
        delayMs = json.optLong("delayMs");
        sendParams = json.optString("sendParams", null);
        hint = json.optString("hint", null);
        topToken = json.optString("topToken", null);
        liveToken = json.optString("liveToken", null);
        replayToken = json.optString("replayToken", null);
        error = json.optString("error", null);
    }

    public String getTitle() {
        return title;
    }

    public List<ChatItem> getItems() {
        return items;
    }

    public String getNextPage() {
        return nextPage;
    }

    /** How long to wait before asking for the next page; 0 when the video is not live. */
    public long getDelayMs() {
        return delayMs;
    }

    /** What a message sent to this chat names it by. */
    public String getSendParams() {
        return sendParams;
    }

    /** The input field's hint. */
    public String getHint() {
        return hint;
    }

    /** The notices shown in place of typing (top chat, live chat, replay), each null when none. */
    public String getTopToken() {
        return topToken;
    }

    public String getLiveToken() {
        return liveToken;
    }

    public String getReplayToken() {
        return replayToken;
    }

    /** Why the platform could not give this page in full; null when it could. */
    public String getError() {
        return error;
    }

    public static class ChatItem implements Serializable {
        private final String id;
        private final String authorId;
        private final String authorName;
        private final String text;

        ChatItem(final JSONObject json) {
            id = json.optString("id");
            authorId = json.optString("authorId");
            authorName = json.optString("author");
            text = json.optString("text");
        }

        public String getId() {
            return id;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getText() {
            return text;
        }
    }
}
