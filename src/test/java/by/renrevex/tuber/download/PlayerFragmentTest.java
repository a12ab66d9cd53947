package by.renrevex.tuber.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import by.renrevex.tuber.R;
import downloads.DownloadsFragment;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    @Test
    public void tappedDownloadIsQueuedAndBackClosesThePlayer() throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final DownloadsFragment list = (DownloadsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_tag");
        final RecyclerView rows = list.requireView().findViewById(R.id.downloads_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("playerFragment");
        assertEquals(1, player.player.getMediaItemCount());
        assertEquals(Uri.fromFile(file), player.player.getMediaItemAt(0).localConfiguration.uri);
        assertEquals(player.player, player.playerView.getPlayer());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("playerFragment"));
        assertNull(player.player);
    }
}
