/*
 * Views of fragment_play_queue: a recycler, b scrubber (close) button, c play-time text, d root,
 * e repeat button, f shuffle button.
 */
package databinding;

import android.view.View;

public final class PlayQueueBinding {
    public View a;
    public View b;
    public View c;
    public View d;
    public View e;
    public View f;
}
