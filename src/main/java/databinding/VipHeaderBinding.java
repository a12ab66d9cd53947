/*
 * The home feed's VIP header (layout list_header_vip): its share button and close icon.
 */
package databinding;

import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class VipHeaderBinding {
    public final ConstraintLayout root;
    public final Button shareButton;
    public final AppCompatImageView closeButton;

    public VipHeaderBinding(final ConstraintLayout root, final Button shareButton,
                            final AppCompatImageView closeButton) {
        this.root = root;
        this.shareButton = shareButton;
        this.closeButton = closeButton;
    }
}
