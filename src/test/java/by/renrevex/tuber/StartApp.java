/*
 * The start command (README, "Start"): starts the stand-in servers, creates the manifest's
 * providers and resolves the MAIN/LAUNCHER activity from the manifest, starts it with that intent
 * as a phone's launcher would, and writes what the screen shows to the build directory:
 * start-screen.png (native graphics) and start-screen.txt (the visible texts). The PIN overlay
 * stays over the main screen, so the texts that the main screen shows under it are written after
 * them, once its list has loaded.
 */
package by.renrevex.tuber;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The launcher's intent for this package, resolved from the manifest. */
    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(query, 0);
        assertEquals("MAIN/LAUNCHER activities in the manifest", 1, found.size());
        return new Intent(query).setPackage(null)
                .setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** Creates each provider that the manifest declares, as a device does when the app's process starts. */
    public static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        StandIns.start();
        createProviders();
        Intent intent = launcherIntent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void visibleTexts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            if (textView.getText().length() > 0) out.append(textView.getText()).append('\n');
            else if (textView instanceof EditText && textView.getHint() != null) out.append("[").append(textView.getHint()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // A child drawn later that covers the parent from its top with an opaque background hides the ones before it.
            int first = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                View c = group.getChildAt(i);
                if (c.isShown() && c.getTop() == 0 && c.getWidth() == group.getWidth() && c.getHeight() == group.getHeight()
                        && c.getBackground() != null && c.getBackground().getOpacity() == PixelFormat.OPAQUE) first = i;
            }
            for (int i = first; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), out);
        }
    }

    /** Idles the main looper until the main screen's layout shows a list row, for at most 10 s. */
    static View mainScreenLoaded(Activity activity) throws InterruptedException {
        View main = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 100 && !hasListRow(main); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    static boolean hasListRow(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return ((ViewGroup) v).getChildCount() > 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasListRow(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View main = mainScreenLoaded(activity);
        File dir = new File(System.getProperty("tuber.out", "target"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start-screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        visibleTexts(root, texts);
        texts.append("\n-- under the PIN overlay, ").append(activity.getClass().getSimpleName()).append(" shows:\n");
        visibleTexts(main, texts);
        Files.write(new File(dir, "start-screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("Started " + activity.getClass().getName() + "; screen in " + dir + "/start-screen.{png,txt}:\n" + texts);
    }
}
