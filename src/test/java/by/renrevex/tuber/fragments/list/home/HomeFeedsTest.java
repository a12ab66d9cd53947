package by.renrevex.tuber.fragments.list.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritelix.kju.extractor.channel.ChannelInfoItem;
import org.pritelix.kju.extractor.stream.StreamInfoItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import services.InfoItem;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {
    @BeforeClass
    public static void platform() throws Exception {
        StandIns.start();
    }

    static StreamInfoItem stream(final String id, final String title) throws Exception {
        return new StreamInfoItem(1, new JSONObject().put("id", id).put("url", "u/" + id).put("name", title)
                .put("uploaderName", "c"));
    }

    static <T extends Fragment> T show(final T fragment) {
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static void waitFor(final BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> names(final List<InfoItem> items) {
        final List<String> out = new ArrayList<>();
        for (InfoItem item : items) out.add(item.getName());
        return out;
    }

    @Test
    public void peerHomeListsTheShippedPagesWithoutFlaggedTitles() throws Exception {
        final PeerHomeFragment home = show(new PeerHomeFragment());
        waitFor(() -> home.infoListAdapter.getItemCount() > 0);
        final List<String> titles = names(home.infoListAdapter.getItems());
        assertEquals("Most liked", home.kioskId);
        assertEquals(10, titles.size());
        assertTrue(titles.contains("A history of the printing press"));
        assertFalse(titles.contains("Set up Tor - a guide"));
        assertFalse(titles.contains("Spyware on phones explained"));
        // most liked first
        assertEquals("Sourdough starter, day by day", titles.get(0));
    }

    @Test
    public void removeFlaggedItemsDropsOnlyPeerStreamsWithAFlaggedPhrase() throws Exception {
        final List<InfoItem> items = new ArrayList<>();
        items.add(stream("1", "Vulnérabilités: HACK the planet"));
        items.add(stream("2", "Hackathon results"));
        items.add(stream("3", "Big  Brother – is watching"));
        items.add(new ChannelInfoItem(55, new JSONObject().put("name", "hack channel")));
        final List<InfoItem> other = new ArrayList<>(items);

        PeerHomeFragment.removeFlaggedItems(55, items);
        assertEquals(List.of("Hackathon results", "hack channel"), names(items));
        PeerHomeFragment.removeFlaggedItems(1, other);
        assertEquals(4, other.size());
    }
}
