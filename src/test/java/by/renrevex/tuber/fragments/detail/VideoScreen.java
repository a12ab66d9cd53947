/*
 * Test support for the video screen: a host activity with MainActivity's bottom sheet shape, the
 * platform stand-in's catalog, and waiting for loads that end on the main thread.
 */
package by.renrevex.tuber.fragments.detail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import by.renrevex.tuber.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import platformstub.PlatformServer;

public final class VideoScreen {
    private VideoScreen() {
    }

    public static AppCompatActivity host() {
        final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        final AppCompatActivity activity = controller.setup().get();
        final CoordinatorLayout root = new CoordinatorLayout(activity);
        final FragmentContainerView sheet = new FragmentContainerView(activity);
        sheet.setId(R.id.fragment_player_holder);
        final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        final BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
        behavior.setPeekHeight(100);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        params.setBehavior(behavior);
        root.addView(sheet, params);
        activity.setContentView(root);
        return activity;
    }

    public static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static JsonObject catalog() throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                PlatformServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    public static JsonObject find(final JsonObject catalog, final String list, final String id) {
        for (JsonElement e : catalog.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Authors of a video's top comments (replyTo absent: video's; present: that comment's replies). */
    public static List<JsonObject> comments(final JsonObject catalog, final String video, final String replyTo) {
        final List<JsonObject> out = new ArrayList<>();
        final JsonArray all = catalog.getAsJsonArray("comments");
        for (JsonElement e : all) {
            final JsonObject c = e.getAsJsonObject();
            final boolean reply = c.has("replyTo");
            if (replyTo == null ? !reply && c.get("video").getAsString().equals(video)
                    : reply && c.get("replyTo").getAsString().equals(replyTo)) {
                out.add(c);
            }
        }
        return out;
    }
}
