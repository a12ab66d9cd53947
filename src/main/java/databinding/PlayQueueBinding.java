/*
 * Views of fragment_play_queue; the scrubber is the close button.
 */
package databinding;

import android.view.View;

public final class PlayQueueBinding {
    public View playQueueRecycler;
    public View playQueueScrubber;
    public View playTime;
    public View root;
    public View repeatButton;
    public View shuffleButton;
}
