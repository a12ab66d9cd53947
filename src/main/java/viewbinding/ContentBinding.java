/*
 * The views of the main app bar.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import by.renrevex.tuber.views.widget._srt_Linear;

import de.hdodenhof.circleimageview.CircleImageView;

import searchbinding.SearchToolbarBinding;

public final class ContentBinding {
    public final ImageView notificationButton;
    public final ImageView searchButton;
    public final CircleImageView avatarButton;
    public final ImageView vipButton;
    public final View separator;
    public final Toolbar toolbar;
    public final ConstraintLayout toolbarLayout;
    public final ConstraintLayout headerContent;
    public final _srt_Linear headerLayout;
    public final SearchToolbarBinding searchBar;
    public final TextView notificationCount;

    public ContentBinding(ImageView notificationButton, ImageView searchButton,
                          CircleImageView avatarButton, ImageView vipButton, View separator,
                          Toolbar toolbar, ConstraintLayout toolbarLayout,
                          ConstraintLayout headerContent, _srt_Linear headerLayout,
                          SearchToolbarBinding searchBar, TextView notificationCount) {
        this.notificationButton = notificationButton;
        this.searchButton = searchButton;
        this.avatarButton = avatarButton;
        this.vipButton = vipButton;
        this.separator = separator;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
        this.headerContent = headerContent;
        this.headerLayout = headerLayout;
        this.searchBar = searchBar;
        this.notificationCount = notificationCount;
    }
}
