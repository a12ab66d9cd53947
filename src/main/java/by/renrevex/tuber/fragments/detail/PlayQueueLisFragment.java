/*
 * Shows a PlayerHolder's play queue as a list with repeat, shuffle and close buttons. onCreateView inflates
 * the layout, checks each required view and stores the found ones in a PlayQueueBinding. onViewCreated needs the
 * playQueueHolder field already set. It builds the adapter, touch handling and listeners, scrolls
 * to the playing item and shows elapsed and total queue time. Player events then keep the repeat
 * icon and shuffle alpha current, while button clicks go back to the holder.
 */
package by.renrevex.tuber.fragments.detail;

import queue.QueueItemListener;
import queue.QueueScrollListener;
import queue.QueueTouchCallback;

import holders.PlayerEvent;
import state.VipStateHolder;

import viewbinding.ViewBinder;

import playback.PlayerHolder;

import animation.AnimationHelper;
import animation.AnimationType;

import backpress.BackPressHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;
import by.renrevex.tuber.player.playqueue.PlayQueue;
import by.renrevex.tuber.player.playqueue.PlayQueueAdapter;
import by.renrevex.tuber.player.playqueue.PlayQueueItem;
import by.renrevex.tuber.views.widget._srt_Relative;

import databinding.PlayQueueBinding;

import java.util.Objects;

import utils.DurationFormatter;

import java.util.List;

public class PlayQueueLisFragment extends Fragment implements BackPressHandler {
    /**
     * Must be set before onViewCreated; when it is null, onViewCreated closes the fragment at once.
     */
    public PlayerHolder playQueueHolder;
    public PlayQueueAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public PlayQueueBinding binding;

    public PlayQueueLisFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_queue, container, false);

        // missingId always holds the id checked next, so the exception at the end names the first
        // missing view.
        int missingId = R.id.playQueueRecycler;
        RecyclerView playQueueRecycler = (RecyclerView) ViewBinder.findChildViewById(R.id.playQueueRecycler, rootView);
        if (playQueueRecycler != null) {
            missingId = R.id.playQueueScrubber;
            AppCompatImageButton playQueueScrubber = (AppCompatImageButton) ViewBinder.findChildViewById(R.id.playQueueScrubber, rootView);
            if (playQueueScrubber != null) {
                missingId = R.id.playQueueTitle;
                _srt_Relative playQueueTitle = (_srt_Relative) ViewBinder.findChildViewById(R.id.playQueueTitle, rootView);
                if (playQueueTitle != null) {
                    missingId = R.id.play_time;
                    AppCompatTextView playTime = (AppCompatTextView) ViewBinder.findChildViewById(R.id.play_time, rootView);
                    if (playTime != null) {
                        missingId = R.id.st_title;
                        AppCompatTextView status = (AppCompatTextView) ViewBinder.findChildViewById(R.id.st_title, rootView);

                        if (status != null) {
                            _srt_Relative playQueue = (_srt_Relative) rootView;
                            missingId = R.id.r_btn;
                            AppCompatImageButton repeat = (AppCompatImageButton) ViewBinder.findChildViewById(R.id.r_btn, rootView);
                            if (repeat != null) {
                                missingId = R.id.shuffle_btn;
                                AppCompatImageButton shuffle = (AppCompatImageButton) ViewBinder.findChildViewById(R.id.shuffle_btn, rootView);
                                if (shuffle != null) {
                                    PlayQueueBinding queueBinding = new PlayQueueBinding();
                                    queueBinding.playQueueRecycler = playQueueRecycler;
                                    queueBinding.playQueueScrubber = playQueueScrubber;
                                    queueBinding.playTime = playTime;
                                    queueBinding.root = playQueue;
                                    queueBinding.repeatButton = repeat;
                                    queueBinding.shuffleButton = shuffle;
                                    binding = queueBinding;
                                    return playQueue;
                                }
                            }
                        }
                    }
                }
            }
        }


        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        final PlayerHolder holder = this.playQueueHolder;

        if (holder == null) {
            onBackPressed();
            return;
        }

        // The old adapter is disposed before a new one replaces it, so a repeated onViewCreated does not
        // leave the previous adapter undisposed.
        if (this.adapter != null) {
            adapter.dispose();
        }

        // requireNonNull makes onViewCreated fail with a NullPointerException when the holder has no play
        // queue. Earlier scroll listeners are cleared before adding a new one, so recreating the
        // view does not stack them.
        this.adapter = new PlayQueueAdapter(
                Objects.requireNonNull(holder.playQueue));
        ((RecyclerView) binding.playQueueRecycler).setAdapter(this.adapter);
        ((RecyclerView) binding.playQueueRecycler).setClickable(true);
        ((RecyclerView) binding.playQueueRecycler).setLongClickable(true);
        ((RecyclerView) binding.playQueueRecycler).clearOnScrollListeners();

        ((RecyclerView) binding.playQueueRecycler).addOnScrollListener(new QueueScrollListener(this));

        // The touch callback and the item listener both receive this fragment.
        itemTouchHelper = new ItemTouchHelper(new QueueTouchCallback(this));
        itemTouchHelper.attachToRecyclerView((RecyclerView) binding.playQueueRecycler);
        adapter.itemBuilder.listener = new QueueItemListener(this);
        ((AppCompatTextView) binding.playTime).setVisibility(View.VISIBLE);
        ((AppCompatImageButton) binding.shuffleButton).setVisibility(View.VISIBLE);
        ((AppCompatImageButton) binding.repeatButton).setVisibility(View.VISIBLE);

        ((_srt_Relative) binding.root).requestFocus();
        AnimationHelper.animateView((_srt_Relative) binding.root, true, 300, AnimationType.SLIDE_AND_ALPHA);

        PlayQueue playQueue = holder.playQueue;
        if (playQueue != null) {
            ((RecyclerView) this.binding.playQueueRecycler).scrollToPosition(playQueue.getIndex());
        }
        // The player position from getCurrentPosition() is cast to int and later added to the queue durations.
        int currentPosition = (int) holder.player.getCurrentPosition();


        // Items before the queue index add to durationBeforeCurrent, and the rest, including the
        // current item, add to durationFromCurrent. Both are multiplied by 1000 before being
        // combined with currentPosition. Example: durations 60, 120 and 30 at index 1 give 60 and
        // 150, so the text is format(currentPosition + 60000) + "/" + format(210000).
        int durationFromCurrent = 0;
        int durationBeforeCurrent = 0;
        PlayQueue currentQueue = holder.playQueue;
        if (currentQueue != null) {
            int runningPosition = currentQueue.getIndex();
            List<PlayQueueItem> items = currentQueue.getStreams();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i < runningPosition) {
                    durationBeforeCurrent += items.get(i).getDuration();
                } else {
                    durationFromCurrent += items.get(i).getDuration();
                }
            }

            // played time / total time of the queue
            ((AppCompatTextView) binding.playTime).setText(
                    DurationFormatter.format(currentPosition + durationBeforeCurrent * 1000) + "/" + DurationFormatter.format(durationBeforeCurrent * 1000 + durationFromCurrent * 1000));
        }


        VipStateHolder.getPlayerEvents().observe(getViewLifecycleOwner(),
                event -> {
                    if (event != null) {
                        PlayerEvent.Type type = event.type;
                        if (PlayerEvent.Type.REPEAT.equals(type)) {
                            int repeatMode = event.repeatMode;
                            // Repeat modes 2, 1 and 0 each pick an icon; any other value keeps the
                            // current icon.
                            if (repeatMode == 2) {
                                ((AppCompatImageButton) binding.repeatButton).setImageResource(R.drawable.splay_next_repeat);
                            } else if (repeatMode == 1) {
                                ((AppCompatImageButton) binding.repeatButton).setImageResource(R.drawable.splay_repeat);
                            } else if (repeatMode == 0) {
                                ((AppCompatImageButton) binding.repeatButton).setImageResource(R.drawable.splay_next_hollow);
                            }

                        }
                        if (PlayerEvent.Type.SHUFFLE.equals(type)) {
                            // The shuffle button is drawn fully opaque when shuffle is on and at
                            // alpha 77 of 255 when it is off.
                            ((AppCompatImageButton) binding.shuffleButton).setImageAlpha(event.shuffle ? 255 : 77);
                        }
                    }
                });

        ((AppCompatImageButton) binding.repeatButton).setOnClickListener((button) -> holder.cycleRepeatMode()
        );
        ((AppCompatImageButton) binding.shuffleButton).setOnClickListener((button) -> holder.toggleShuffle()
        );
        ((AppCompatImageButton) binding.playQueueScrubber).setOnClickListener((button) -> onBackPressed()
        );
    }

    @Override
    public boolean onBackPressed() {
        // Unless isStateSaved() holds, the back stack is popped; the method always returns true.
        if (!isStateSaved()) {
            getParentFragmentManager().popBackStack();
        }

        return true;
    }
}
