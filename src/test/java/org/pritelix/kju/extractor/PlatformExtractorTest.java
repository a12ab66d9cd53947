package org.pritelix.kju.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.channel.ChannelInfoItem;
import org.pritelix.kju.extractor.comments.CommentsInfoItem;
import org.pritelix.kju.extractor.comments.CommentsPage;
import org.pritelix.kju.extractor.exceptions.ContentNotAvailableException;
import org.pritelix.kju.extractor.search.SearchExtractor;
import org.pritelix.kju.extractor.stream.StreamInfoItem;
import org.robolectric.RobolectricTestRunner;

import db.CommentsExtractor;
import listing.ListInfo;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PlatformExtractorTest {
    @BeforeClass
    public static void platform() throws Exception {
        StandIns.start();
    }

    @Test
    public void searchFindsEveryWordAndPages() throws Exception {
        final ListInfo first = new SearchExtractor(1).search("forest", null);
        // the channel's description and three videos name the forest
        assertTrue(first.getItems().get(0) instanceof ChannelInfoItem);
        assertEquals("Nature Lens", first.getItems().get(0).getName());
        assertEquals("Morning in the beech forest", first.getItems().get(2).getName());
        assertNull(first.getNextPage());

        final ListInfo none = new SearchExtractor(1).search("forest soup", null);
        assertTrue(none.getItems().isEmpty());
    }

    @Test
    public void searchPagesCarryTheNextToken() throws Exception {
        final SearchExtractor search = new SearchExtractor(1);
        final ListInfo first = search.search("a", null);
        assertEquals(10, first.getItems().size());
        final ListInfo second = search.search("a", first.getNextPage());
        assertFalse(second.getItems().isEmpty());
        assertFalse(second.getItems().get(0).getUrl().equals(first.getItems().get(0).getUrl()));
        assertTrue(second.getItems().get(second.getItems().size() - 1) instanceof StreamInfoItem);
    }

    @Test
    public void commentsComeInSortedPagesWithReplies() throws Exception {
        final CommentsExtractor comments = new CommentsExtractor(1);
        final String url = PlatformClient.url("/watch", "v", "v01");
        final CommentsPage top = comments.getComments(url, null);
        assertEquals("Morning in the beech forest", top.getTitle());
        assertEquals(5, top.getTotalCount());
        assertEquals(41, top.getItems().get(0).getLikeCount());

        final CommentsPage newest = comments.getComments(url, top.getNewestSortToken());
        assertEquals("Ivo", newest.getItems().get(0).getAuthorName());
        final CommentsPage paged = new CommentsExtractor(1).getComments(url, "oldest:3");
        assertEquals(2, paged.getItems().size());
        assertNull(paged.getNextPage());

        CommentsInfoItem asked = null;
        for (CommentsInfoItem c : top.getItems()) {
            if (c.getReplyCount() > 0) asked = c;
        }
        final CommentsPage replies = comments.getReplies(asked.getCommentId(), asked.getRepliesPage());
        assertEquals("Where was this filmed?", replies.getParent().getText());
        assertEquals("Nature Lens", replies.getItems().get(0).getAuthorName());
        assertEquals(2, replies.getItems().size());
    }

    @Test(expected = ContentNotAvailableException.class)
    public void unknownVideoIsNotAvailable() throws Exception {
        new CommentsExtractor(1).getComments("nope", null);
    }
}
