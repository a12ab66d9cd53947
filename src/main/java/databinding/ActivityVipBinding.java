/*
 * The views of activity_vip that VipActivity fills.
 */
package databinding;

import android.widget.Button;

import androidx.core.widget.NestedScrollView;

import by.renrevex.tuber.views.widget._srt_ImageView;
import by.renrevex.tuber.views.widget._srt_Linear;
import by.renrevex.tuber.views.widget._srt_TextView;

public final class ActivityVipBinding {
    public final _srt_Linear root;
    public final Button shareButton;
    public final _srt_ImageView backButton;
    public final _srt_Linear contentLayout;
    public final NestedScrollView scrollView;
    public final _srt_ImageView vipIcon;
    public final _srt_ImageView copyButton;
    public final _srt_ImageView statusIcon;
    public final _srt_TextView inviteCodeText;
    public final _srt_TextView tierOneText;
    public final _srt_TextView tierTwoText;
    public final _srt_TextView tierThreeText;
    public final _srt_TextView dropSubscriptionText;
    public final _srt_TextView expirationText;

    public ActivityVipBinding(final _srt_Linear root, final Button shareButton, final _srt_ImageView backButton,
                              final _srt_Linear contentLayout, final NestedScrollView scrollView,
                              final _srt_ImageView vipIcon, final _srt_ImageView copyButton,
                              final _srt_ImageView statusIcon, final _srt_TextView inviteCodeText,
                              final _srt_TextView tierOneText, final _srt_TextView tierTwoText,
                              final _srt_TextView tierThreeText, final _srt_TextView dropSubscriptionText,
                              final _srt_TextView expirationText) {
        this.root = root;
        this.shareButton = shareButton;
        this.backButton = backButton;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.vipIcon = vipIcon;
        this.copyButton = copyButton;
        this.statusIcon = statusIcon;
        this.inviteCodeText = inviteCodeText;
        this.tierOneText = tierOneText;
        this.tierTwoText = tierTwoText;
        this.tierThreeText = tierThreeText;
        this.dropSubscriptionText = dropSubscriptionText;
        this.expirationText = expirationText;
    }
}
