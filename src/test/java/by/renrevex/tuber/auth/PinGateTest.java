package by.renrevex.tuber.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import by.renrevex.tuber.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PinGateTest {
    private static final int OVERLAY_ID = 0x50A70BE1;

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The status line: the TextView right after the button. */
    private static TextView status(Button button) {
        ViewGroup col = (ViewGroup) button.getParent();
        return (TextView) col.getChildAt(col.indexOfChild(button) + 1);
    }

    private static View overlay(Activity a) {
        return a.getWindow().getDecorView().findViewById(OVERLAY_ID);
    }

    @Test
    public void launcherStartShowsTheOverlayAndTheServerRefusalKeepsIt() throws Exception {
        Activity main = StartApp.launch();
        assertEquals("by.renrevex.tuber.MainActivity", main.getClass().getName());
        View gate = overlay(main);
        assertNotNull(gate);
        assertTrue(gate.isShown());

        EditText input = find(gate, EditText.class);
        Button button = find(gate, Button.class);
        input.setText(" 1234-5678 ");
        button.performClick();
        assertFalse(button.isEnabled());
        for (long end = System.currentTimeMillis() + 10000; !button.isEnabled() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PinGate.mapError("not_found"), status(button).getText().toString());
        assertTrue(overlay(main).isShown());
        assertFalse(PinSession.isValid(main));
        assertEquals(null, PinSession.getSavedCode(main));
    }

    @Test
    public void blankCodeIsTurnedAwayWithoutARequest() throws Exception {
        Activity main = StartApp.launch();
        Button button = find(overlay(main), Button.class);
        find(overlay(main), EditText.class).setText("   ");
        button.performClick();
        assertEquals("Ingrese un codigo", status(button).getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(overlay(main).isShown());
    }

    @Test
    public void unreachableServerIsAConnectionError() throws Exception {
        String url = System.getProperty("tuber.licence.url");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("tuber.licence.url", "http://127.0.0.1:" + port + "/");
        try {
            PinApi.Result r = PinApi.validate(RuntimeEnvironment.getApplication(), "1234", "dev");
            assertFalse(r.ok);
            assertEquals("connection_error", r.reason);
        } finally {
            System.setProperty("tuber.licence.url", url);
        }
    }

    @Test
    public void sessionIsValidOnlyWithACodeAndAFutureTime() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        PinSession.save(c, "", System.currentTimeMillis() + 60000, null);
        assertFalse(PinSession.isValid(c));
        PinSession.save(c, "1234", System.currentTimeMillis() - 1, null);
        assertFalse(PinSession.isValid(c));
        PinSession.save(c, "1234", 0L, null);
        assertFalse(PinSession.isValid(c));
    }
}
