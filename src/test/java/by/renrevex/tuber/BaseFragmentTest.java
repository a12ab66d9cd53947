package by.renrevex.tuber;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    public static class Page extends BaseFragment {
    }

    @Test
    public void frontPageMarkAndActivitySurviveRecreation() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Page page = new Page();
        page.markAsFrontPage();
        host.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertSame(host.get(), page.activity);

        host.recreate();
        Page restored = (Page) host.get().getSupportFragmentManager().findFragmentByTag("page");
        assertTrue(restored.useAsFrontPage);
        assertSame(host.get(), restored.activity);
        assertNull(page.activity);
    }
}
