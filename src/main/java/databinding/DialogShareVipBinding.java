/*
 * The views of dialog_share_vip: the root, the divider and the three share rows.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DialogShareVipBinding {
    public final ConstraintLayout root;
    public final View divider;
    public final LinearLayout more;
    public final LinearLayout telegram;
    public final LinearLayout whatsapp;

    public DialogShareVipBinding(final ConstraintLayout root, final View divider, final LinearLayout more,
                                 final LinearLayout telegram, final LinearLayout whatsapp) {
        this.root = root;
        this.divider = divider;
        this.more = more;
        this.telegram = telegram;
        this.whatsapp = whatsapp;
    }
}
