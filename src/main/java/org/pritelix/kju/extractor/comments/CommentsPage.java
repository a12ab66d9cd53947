/*
 * One page of a video's comments, or of one comment's replies, with the token of the next page.
 */
package org.pritelix.kju.extractor.comments;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentsPage implements Serializable {
    private final String title;
    private final String avatarUrl;
    private final boolean commentsEnabled;
    private final String newestSortToken;
    private final String oldestSortToken;
    private final String guidelinesUrl;
    private final String createParams;
    private final CommentsInfoItem parent;
    private final List<CommentsInfoItem> items = new ArrayList<>();
    private final String nextPage;

    public CommentsPage(final JSONObject json) {
        title = json.optString("title", null);
        avatarUrl = json.optString("avatarUrl", null);
        commentsEnabled = json.optBoolean("commentsEnabled", true);
        newestSortToken = json.optString("newestToken", null);
        oldestSortToken = json.optString("oldestToken", null);
        guidelinesUrl = json.optString("guidelinesUrl", null);
        createParams = json.optString("createParams", null);
        parent = json.has("parent") ? new CommentsInfoItem(json.optJSONObject("parent")) : null;
        final JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new CommentsInfoItem(array.optJSONObject(i)));
        }
        nextPage = json.optString("nextPage", null);
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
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

    /** What a new comment on the video is sent with. */
    public String getCreateParams() {
        return createParams;
    }

    /** For a page of replies, the comment they answer. */
    public CommentsInfoItem getParent() {
        return parent;
    }

    public List<CommentsInfoItem> getItems() {
        return items;
    }

    public String getNextPage() {
        return nextPage;
    }
}
