/*
 * The video screen in MainActivity's bottom sheet: the title of the stream the platform returns,
 * its description and comments (live chat for a live stream) as child fragments, and buttons for the play queue, the sleep
 * timer, the download dialog and the playlist dialog. Opening a stream puts it into the shared
 * PlayerHolder, so the queue screen and MainActivity see the same player state.
 */
package by.renrevex.tuber.fragments.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import backpress.BackPressHandler;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.comments.CommentsFragment;
import by.renrevex.tuber.fragments.list.comments.LiveChatFragment;
import by.renrevex.tuber.local.dialog.PlaylistAppendDialog;
import by.renrevex.tuber.player.playqueue.PlayQueue;
import by.renrevex.tuber.player.playqueue.PlayQueueItem;
import by.renrevex.tuber.pot.PotApi;
import by.renrevex.tuber.util.DialogDownloadAds;
import by.renrevex.tuber.util.DialogTimer;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import events.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;

import keyhandling.PlayerKeyHandler;

import livechat.CommentToken;

import java.util.ArrayList;
import java.util.Collections;

import org.pritelix.kju.extractor.stream.StreamInfo;

import history.HistoryRecordManager;

import playback.PlayerHolder;
import playback.StandInPlayer;

import player.PlayerController;

import playlist.PlaylistManager;

import stream.StreamItem;

public class VideoDetailFragment extends Fragment implements BackPressHandler, PlayerKeyHandler {
    /** Title of the list the last video was opened from (HistoryFragment writes it). */
    public static String lastPlaylistName;

    /** Reached by the sleep timer dialog through its DialogTimerListener. */
    public PlayerController playerController = new PlayerController();
    /** A true Event shows the sleep timer once; the timer button posts it. */
    public final MutableLiveData<Event> timerEvents = new MutableLiveData<>();
    public final CompositeDisposable disposables = new CompositeDisposable();

    public int serviceId;
    public String url;
    public String title;
    public PlayQueue playQueue;
    public StreamInfo currentInfo;
    private int bottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
    private TextView titleView;

    public VideoDetailFragment() {
    }

    public static VideoDetailFragment getInstance(final int serviceId, final String url,
                                                  final String title, final PlayQueue playQueue) {
        final VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.serviceId = serviceId;
        fragment.url = url;
        fragment.title = title;
        fragment.playQueue = playQueue;
        return fragment;
    }

    /** The state the sheet holding this fragment takes when the view is up (now if it is). */
    public void setBottomSheetState(final int state) {
        bottomSheetState = state;
        final BottomSheetBehavior<View> behavior = findSheetBehavior();
        if (behavior != null) {
            behavior.setState(state);
        }
    }

    private BottomSheetBehavior<View> findSheetBehavior() {
        View view = getView();
        while (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
                return BottomSheetBehavior.from(view);
            }
            final ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.detail_video_title);
        titleView.setText(title);
        view.findViewById(R.id.detail_queue_button).setOnClickListener(v -> openPlayQueue());
        view.findViewById(R.id.detail_timer_button).setOnClickListener(
                v -> timerEvents.setValue(new Event(Boolean.TRUE)));
        view.findViewById(R.id.detail_download_button).setOnClickListener(v -> showDownloadDialog());
        view.findViewById(R.id.detail_playlist_button).setOnClickListener(v -> openPlaylistDialog());
        timerEvents.observe(getViewLifecycleOwner(), new TagDialogObserver(this));
        setBottomSheetState(bottomSheetState);
        if (url != null) {
            load();
        }
    }

    private void load() {
        disposables.add(Single.fromCallable(() -> StreamInfo.getInfo(serviceId, url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showInfo, this::showError));
    }

    private void showInfo(final StreamInfo info) {
        currentInfo = info;
        disposables.add(new HistoryRecordManager(requireContext())
                .onViewed(serviceId, url, info.getName(), info.getUploaderName()).subscribe());
        titleView.setText(info.getName());
        final PlayerHolder holder = PlayerHolder.get();
        holder.play(playQueue != null ? playQueue
                : new PlayQueue(new PlayQueueItem(info.getName(), info.getUrl(), info.getDuration())));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_description_holder, new DescriptionFragment(info))
                .replace(R.id.detail_comments_holder, info.isLive()
                        ? LiveChatFragment.newInstance(serviceId, url, info.getName(), new ArrayList<>(
                                Collections.singletonList(new CommentToken(getString(R.string.live_chat), null))))
                        : CommentsFragment.newInstance(serviceId, url, info.getName(), null))
                .commitNow();
    }

    private void showError(final Throwable error) {
        new AlertDialog.Builder(requireContext())
                .setMessage(error.getMessage())
                .setPositiveButton(android.R.string.ok, new DismissClickListener())
                .show();
    }

    private void openPlayQueue() {
        final PlayQueueLisFragment queueFragment = new PlayQueueLisFragment();
        queueFragment.playQueueHolder = PlayerHolder.get();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_queue_holder, queueFragment)
                .addToBackStack(null)
                .commit();
    }

    private void openPlaylistDialog() {
        if (currentInfo == null) {
            return;
        }
        final PlaylistAppendDialog dialog = new PlaylistAppendDialog();
        dialog.items = new ArrayList<>(Collections.singletonList(
                new StreamItem(currentInfo.getName(), currentInfo.getUrl())));
        final PlaylistManager manager = new PlaylistManager(requireContext(), dialog.items);
        manager.onChanged = () -> {
            if (dialog.adapter != null) {
                dialog.adapter.notifyDataSetChanged();
            }
        };
        dialog.playlistManager = manager;
        dialog.selectedItems = manager.playlists;
        PlaylistAppendDialog.loadPlaylists(manager);
        dialog.show(getChildFragmentManager(), "playlist");
    }

    /** The ad comes first; the download starts only once the ad completed or was skipped. */
    public void showDownloadDialog() {
        final DialogDownloadAds dialog = new DialogDownloadAds();
        dialog.listener = () -> {
            dialog.dismissAllowingStateLoss();
            startActivity(new Intent().setClassName(requireContext(), "by.renrevex.tuber.download.DownloadActivity"));
        };
        dialog.show(getChildFragmentManager(), "download");
    }

    @Override
    public boolean onBackPressed() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /** The play/pause media key (or space) pauses or resumes the player. */
    @Override
    public boolean handleKey(final int keyCode) {
        final StandInPlayer player = PlayerHolder.get().player;
        if (player == null || (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_SPACE)) {
            return false;
        }
        if (player.playing) {
            player.pause();
        } else {
            player.resume();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Closes the dialog when one of its buttons is clicked.
     */
    public static final class DismissClickListener implements
            DialogInterface.OnClickListener {
        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }

    /**
     * Callback that does nothing.
     */
    public static final class NoOpCallback implements PotApi.PotCallback {
        @Override
        public final void onComplete() {
            // do nothing
        }
    }

    /**
     * Shows the timer dialog once when the observed event carries {@code true}.
     */
    public static final class TagDialogObserver implements Observer {
        public final VideoDetailFragment fragment;

        public TagDialogObserver(VideoDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onChanged(Object data) {
            Event event = (Event) data;
            Serializable content;
            // an event is delivered only once
            if (event.hasBeenHandled) {
                content = null;
            } else {
                // The flag is set before the content is read, so any later delivery of the same Event
                // yields null.
                event.hasBeenHandled = true;
                content = event.content;
            }
            // Boolean.TRUE.equals is false for null, so a handled event or any non-true content shows
            // nothing.
            if (Boolean.TRUE.equals(content)) {
                DialogTimerListener timerListener = new DialogTimerListener(this);
                DialogTimer timerDialog = new DialogTimer(0);
                timerDialog.timerCallback = timerListener;
                timerDialog.show(fragment.getParentFragmentManager(), "Tagg");
            }
        }
    }

    /** The sleep timer's callback: the observer that showed it, and through it this fragment. */
    public static final class DialogTimerListener {
        public final TagDialogObserver owner;

        public DialogTimerListener(final TagDialogObserver owner) {
            this.owner = owner;
        }
    }
}
