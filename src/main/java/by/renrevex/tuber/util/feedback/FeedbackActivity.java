/*
 * Hosts the feedback screens in one activity made of a toolbar and a fragment holder. onCreate
 * inflates the layout, fails at once if the holder or the toolbar is missing, and picks the
 * toolbar title from preferences. It then installs FeedBackMainFragment as the first screen. As a
 * back stack listener, the activity switches the title and the toolbar's navigation handler while
 * FeedbackQuestionFragment is on top, and restores them otherwise.
 */
package by.renrevex.tuber.util.feedback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import databinding.ActivityFragmentBinding;
import viewbinding.ViewBinder;
import by.renrevex.tuber.R;
import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.LayoutUtils;
import navigation.BackStackNavigationListener;

public class FeedbackActivity extends AppCompatActivity
        implements FragmentManager.OnBackStackChangedListener {

    public ActivityFragmentBinding binding;
    public ActionBar actionBar;
    public String title = "";
    public static final int defaultMode = 0;

    @Override
    public final void onBackPressed() {
        // When one entry (the main screen) is left the activity finishes directly instead of letting the superclass
        // handle the press.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Initialisation and theme run before super.onCreate so they are in place before any view
        // exists.
        ActivityInitializer.init(this);
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        View layout = getLayoutInflater()
                .inflate(R.layout.activity_fragment,
                        null, false);

        // Starts as the holder id so the final exception names whichever view was missing; it is
        // switched to the toolbar id if only the toolbar lookup fails.
        int missingId = R.id.fragment_holder;
        FrameLayout fragmentHolder = (FrameLayout) ViewBinder.findChildViewById(R.id.fragment_holder, layout);
        if (fragmentHolder != null) {
            RelativeLayout rootLayout = (RelativeLayout) layout;
            Toolbar toolbar = (Toolbar) ViewBinder.findChildViewById(R.id.toolbar, layout);
            if (toolbar != null) {
                binding = new ActivityFragmentBinding(rootLayout, fragmentHolder, rootLayout, toolbar);
                setContentView(rootLayout);
                LayoutUtils.applySystemBarInsets(binding.rootLayout);
                LayoutUtils.applySystemBarInsets(binding.fragmentHolder);
                setSupportActionBar(binding.toolbar);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

                // The privacy policy title is used only when key_visitor18 is true and
                // key_feedback_title is 1, with an absent key_feedback_title counting as 1. Any
                // other combination gives the feedback title.
                if (PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("key_visitor18", false) && sharedPreferences
                        .getInt("key_feedback_title", 1) == 1) {
                    title = getString(R.string.privacy_policy);
                } else {
                    title = getString(R.string.feedback);
                }
                actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(title);
                    actionBar.setDisplayShowHomeEnabled(true);

                    binding.toolbar.setNavigationOnClickListener(v -> {
                        onBackPressed();
                    });
                }

                final FeedBackMainFragment mainFragment = new FeedBackMainFragment();
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The main fragment goes into the holder as the first back stack entry.
                transaction.replace(R.id.fragment_holder, mainFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();

                // The activity becomes a back stack listener only after the first screen is set
                // up; onBackStackChanged below expects this activity as its listener.
                getSupportFragmentManager().addOnBackStackChangedListener(this);
                // Success returns here, so the exception below is reached only when a view lookup
                // failed.
                return;
            }
            missingId = R.id.toolbar;
        }
        String resourceName = layout.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBackStackChanged() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment =
                fragmentManager.findFragmentById(R.id.fragment_holder);
        // Only FeedbackQuestionFragment gets the questions title and a
        // BackStackNavigationListener; any other fragment, or none, gets the stored title and
        // onBackPressed.
        if (fragment instanceof FeedbackQuestionFragment) {
            actionBar.setTitle(getResources().getString(R.string.feedback_title_questions));
            binding.toolbar.setNavigationOnClickListener(
                    new BackStackNavigationListener(2, fragmentManager));
        } else {
            // Restores the text that onCreate chose from preferences, not a fixed string.
            actionBar.setTitle(title);
            binding.toolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
            });
        }
    }
}
