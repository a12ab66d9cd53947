/*
 * Plays a list of URIs in a StyledPlayerView. onCreateView inflates the layout and caches the view. onViewCreated
 * builds the player, a user agent and a data source factory, appends one media source per URI,
 * then starts playback and keeps the screen on. The URI list is written to saved state in onSaveInstanceState and
 * read back in onCreate, so the queue can be rebuilt after recreation. onDestroyView releases the player, and
 * orientation changes toggle fullscreen.
 */
package by.renrevex.tuber.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import by.renrevex.tuber.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BundledExtractorsAdapter;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Assertions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PlayerFragment extends Fragment {

    public ExoPlayer player;
    /**
     * onViewCreated queues one media item per entry, in list order; an empty list leaves the player with
     * nothing queued.
     */
    public ArrayList<Uri> uris = new ArrayList<>();
    public StyledPlayerView playerView;

    public PlayerFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the URI list under "uri_key"; onCreate reads the same key back.
        outState.putParcelableArrayList("uri_key", uris);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Context context = requireContext();

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context);
        playerBuilder.setUseLazyPreparation(false);
        player = playerBuilder.build();

        Context hostContext = requireContext();

        // Version name of the app for the user agent
        String versionName = "?";
        // versionName stays "?" if the package lookup throws NameNotFoundException.
        try {
            Context appContext = requireContext();
            String packageName = appContext.getPackageName();
            versionName = appContext.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Example: version "1.2" on Android release "13" gives "YourApplicationName/1.2
        // (Linux;Android 13) ExoPlayerLib/2.18.7".
        String userAgent = "YourApplicationName/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/2.18.7";

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(hostContext, userAgent);

        playerView.setPlayer(player);
        playerView.setControllerShowTimeoutMs(0);

        DefaultExtractorsFactory mediaSourceFactoryExtractor = new DefaultExtractorsFactory();
        ProgressiveMediaExtractor.Factory extractorFactory = playerId -> new BundledExtractorsAdapter(mediaSourceFactoryExtractor);
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

        for (Uri uri : uris) {
            MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
            List streamKeys = Collections.EMPTY_LIST;
            ImmutableList subtitles = ImmutableList.of();
            MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;
            MediaItem.Builder localConfiguration;
            // A null URI gets no local configuration, so that media item is built without a source
            // URI.
            if (uri != null) {
                localConfiguration = new MediaItem.Builder().setUri(uri).setStreamKeys(streamKeys).setSubtitleConfigurations(subtitles);
            } else {
                localConfiguration = new MediaItem.Builder();
            }
            MediaItem.ClippingConfiguration clipping = clippingBuilder.build();
            MediaItem.LiveConfiguration liveConfiguration = new MediaItem.LiveConfiguration(C.TIME_UNSET, C.TIME_UNSET,
                    C.TIME_UNSET, C.RATE_UNSET, C.RATE_UNSET);
            // Every item gets the empty string as its id, together with the clipping, live
            // configuration and metadata objects built just above.
            MediaItem mediaItem = localConfiguration.setMediaId("").setClippingConfiguration(clipping).setLiveConfiguration(liveConfiguration).setMediaMetadata(MediaMetadata.EMPTY).setRequestMetadata(requestMetadata).build();
            Objects.requireNonNull(mediaItem.localConfiguration);
            DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory,
                     item -> drmSessionManager, loadErrorHandlingPolicy, 1024 * 1024).createMediaSource(mediaItem);

            // Appends the source at the end of the player's playlist
            List mediaSources = Collections.singletonList(mediaSource);
            // The playlist length is read before insertion, so index equals the current playlist
            // length. For example, on the third URI size is 2 and the new source goes in at index
            // 2.
            int size = player.getMediaItemCount();
            Assertions.checkArgument(size >= 0);
            int index = Math.min(size, player.getMediaItemCount());
            player.addMediaSources(index, mediaSources);
        }

        // Playback starts only after every URI has been queued.
        player.setPlayWhenReady(true);
        player.prepare();
        player.play();

        playerView.hideController();

        // The keep-screen-on flag is added only when the fragment is attached to an activity.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list written by onSaveInstanceState; a bundle without the key keeps the current list.
            ArrayList<Uri> savedUris = savedInstanceState.getParcelableArrayList("uri_key");
            if (savedUris != null) {
                uris = savedUris;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the window flags unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.upl_player, container, false);

        // playerView must be set here, because onViewCreated calls setPlayer on it.
        playerView = rootView.findViewById(R.id.player_view);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after release() means a second onDestroyView call skips the player entirely.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
