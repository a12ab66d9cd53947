/*
 * Shows or hides a view with an animation.
 */
package animation;

import android.view.View;

public final class AnimationHelper {
    private AnimationHelper() {
    }

    /** SLIDE_AND_ALPHA: fades the view in (or out) while it slides up (or down) by a fifth of its height. */
    public static void animateView(final View view, final boolean enterOrExit, final long duration,
                                   final AnimationType type) {
        view.animate().cancel();
        if (enterOrExit) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            view.setTranslationY(view.getHeight() / 5f);
            view.animate().alpha(1f).translationY(0).setDuration(duration).start();
        } else {
            view.animate().alpha(0f).translationY(view.getHeight() / 5f).setDuration(duration)
                    .withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }
}
