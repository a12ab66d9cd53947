/*
 * Hosts the downloads screen. onCreate applies the theme, inflates the layout, checks that the
 * frame, main frame and toolbar views exist, then sets up the action bar. The downloads list
 * fragment is added only after the first global layout pass. The download service is started once
 * the window first gains focus. A player fragment tagged "playerFragment" may sit on top, and back
 * presses and the home button remove it before the activity is left.
 */
package by.renrevex.tuber.download;

import bindings.ToolbarLayoutBinding;

import state.VipStateHolder;

import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.ConfigChecker;
import helpers.LayoutUtils;

import listeners.TaggedClickListener;

import observers.VipStateObserver;

import viewbinding.ViewBinder;

import permissions.PermissionHelper;

import downloads.DownloadsFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;

import by.renrevex.tuber.R;
import by.renrevex.tuber.views.widget._srt_Linear;

import us.britevel.giga.service.DownloadManagerService;

public class DownloadActivity extends AppCompatActivity {
    public static final int INITIAL_INDEX = 0;
    /**
     * Set only after startService returns without throwing, so a failed start is tried again on
     * the next focus gain.
     */
    public boolean serviceStarted = false;

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("playerFragment");
        // While the player fragment is present and added, back removes it through a
        // transaction and returns here instead of finishing the activity.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate and before any view is inflated, so the theme is
        // in place when the layout is built.
        ActivityInitializer.init(this);
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.upl_activity, null, false);
        // missingId always holds the id being checked next, so the exception below names the first
        // required view that was not found.
        int missingId = R.id.download_fragment_frame;
        if ((FragmentContainerView) ViewBinder.findChildViewById(R.id.download_fragment_frame, view) != null) {
            ConstraintLayout layout = (ConstraintLayout) view;
            missingId = R.id.mainframe;
            FragmentContainerView mainFrame = (FragmentContainerView) ViewBinder.findChildViewById(R.id.mainframe, view);
            if (mainFrame != null) {
                missingId = R.id.toolbar_layout;
                View toolbarView = ViewBinder.findChildViewById(R.id.toolbar_layout, view);
                if (toolbarView != null) {
                    ToolbarLayoutBinding toolbarBinding = ToolbarLayoutBinding.bind(toolbarView);
                    setContentView(layout);
                    Toolbar toolbar = (Toolbar) toolbarBinding.toolbar;
                    setSupportActionBar(toolbar);
                    LayoutUtils.applyInsets((_srt_Linear) toolbarBinding.contentLayout);
                    LayoutUtils.applySystemBarInsets(mainFrame);
                    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setTitle(R.string.tab_downloads);
                        actionBar.setDisplayShowHomeEnabled(true);
                        // Navigation clicks go to a TaggedClickListener with tag 6 bound to this
                        // activity.
                        toolbar.setNavigationOnClickListener(new TaggedClickListener(6, this));
                    }

                    View root = getWindow().getDecorView();
                    ViewTreeObserver observer = root.getViewTreeObserver();
                    // Waits for the first layout pass before adding DownloadsFragment under
                    // "fragment_tag" into mainframe and registering the VIP state observer. The
                    // listener removes itself at the end, so this runs only once even though
                    // layout passes repeat.
                    observer.addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    Fragment fragment = new DownloadsFragment();
                                    getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.mainframe, fragment, "fragment_tag")
                                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                            .commit();
                                    VipStateHolder.vipState.observe(
                                            DownloadActivity.this,
                                            new VipStateObserver(DownloadActivity.this));
                                    DownloadActivity.this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                    // Permissions are requested only when ConfigChecker reports that a check is
                    // needed.
                    if (
                            ConfigChecker.shouldCheckPermissions(this)) {
                        PermissionHelper.request(this);
                    }
                    return;
                }
            }
        }
        // Reached only when one of the three required views is missing; the message carries the
        // resource name of that id.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.upl_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.d_a_home:
                // Home is routed through onBackPressed so an open player fragment is closed before
                // the activity is left.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Requires focus and an activity that is neither finishing nor destroyed. startService can
        // throw IllegalStateException when the system refuses to start a service at that moment;
        // it is caught and serviceStarted stays false for a later attempt.
        if (hasFocus && !serviceStarted && !isFinishing() && !isDestroyed()) {
            try {
                this.startService(
                        new Intent(this, DownloadManagerService.class));
                serviceStarted = true;
            } catch (IllegalStateException e) {
            }
        }
    }
}
