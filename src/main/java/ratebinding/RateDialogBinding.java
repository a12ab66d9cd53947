/*
 * The views of dialog_rate.
 */
package ratebinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import by.renrevex.tuber.views.widget._srt_Constraint;

public final class RateDialogBinding {
    public final _srt_Constraint root;
    public final Button rateButton;
    public final ImageView closeImage;
    public final ImageView logoImage;
    public final RatingBar ratingBar;

    public RateDialogBinding(final _srt_Constraint root, final Button rateButton, final ImageView closeImage,
                             final ImageView logoImage, final RatingBar ratingBar) {
        this.root = root;
        this.rateButton = rateButton;
        this.closeImage = closeImage;
        this.logoImage = logoImage;
        this.ratingBar = ratingBar;
    }
}
