/*
 * Shows the safety information screen. It inflates its layout and checks that the image, text and
 * toolbar views exist. It then sets the toolbar as the action bar with an up arrow and title,
 * applies insets and sets the body text. If any required view is missing, the id being checked is
 * named in a NullPointerException instead.
 */
package by.renrevex.tuber;

import bindings.ToolbarLayoutBinding;
import helpers.ActivityInitializer;
import helpers.ActivityThemeHelper;
import helpers.LayoutUtils;
import viewbinding.ViewBinder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import by.renrevex.tuber.views.widget._srt_ImageView;
import by.renrevex.tuber.views.widget._srt_Linear;
import by.renrevex.tuber.views.widget._srt_TextView;

public class SafetyActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        ActivityInitializer.init(this);
        ActivityThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        final View rootView = getLayoutInflater().inflate(R.layout.safe_privacy_activity, null, false);
        // missingId tracks the view being checked, so the exception after the block names the
        // first one not found.
        int missingId = R.id.safety_image;
        missingView:
        {
            // The image is only checked for presence; no reference to it is kept.
            if ((_srt_ImageView) ViewBinder.findChildViewById(missingId, rootView) == null) {
                break missingView;
            }
            final _srt_Linear root = (_srt_Linear) rootView;
            missingId = R.id.text7;
            final TextView text7 = (_srt_TextView) ViewBinder.findChildViewById(missingId, rootView);
            if (text7 == null) {
                break missingView;
            }
            missingId = R.id.toolbar_layout;
            final View toolbarView = ViewBinder.findChildViewById(missingId, rootView);
            if (toolbarView == null) {
                break missingView;
            }
            final ToolbarLayoutBinding toolbarLayout = ToolbarLayoutBinding.bind(toolbarView);
            // Content is set only after all three required views are found.
            setContentView(root);
            final Toolbar toolbar = (Toolbar) toolbarLayout.toolbar;
            setSupportActionBar(toolbar);
            final var actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("");
                actionBar.setTitle(R.string.intro_list_title_safe);
                actionBar.setDisplayShowHomeEnabled(true);
                // The navigation listener is created with index 1, where AccountActivity passes 0.
                toolbar.setNavigationOnClickListener(new NavigationClickListener(1, this));
            }

            LayoutUtils.applyInsets((_srt_Linear) toolbarLayout.contentLayout);
            LayoutUtils.applySystemBarInsets(root);

            // setText replaces whatever text the layout gave this view with
            // R.string.full_screen_text.
            text7.setText(R.string.full_screen_text);
            return;
        }
        // Example: if R.id.toolbar_layout is missing, the message ends with that id's resource
        // name.
        final String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
