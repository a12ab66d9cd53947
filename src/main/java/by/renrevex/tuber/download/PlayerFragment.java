/*
 * Plays a list of URIs in a StyledPlayerView. q0 inflates the layout and caches the view. D0
 * builds the player, a user agent and a data source factory, appends one media source per URI,
 * then starts playback and keeps the screen on. The URI list is written to saved state in A0 and
 * read back in o0, so the queue can be rebuilt after recreation. s0 releases the player, and
 * orientation changes toggle fullscreen.
 */
package by.renrevex.tuber.download;

import B6.j;

import L5.v_2;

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
import androidx.media3.exoplayer.q_2;
import androidx.media3.exoplayer.r_2;

import by.renrevex.tuber.R;

import com.google.android.exoplayer2.E_2;
import com.google.android.exoplayer2.I_2;
import com.google.android.exoplayer2.Q_2;
import com.google.android.exoplayer2.S_2;
import com.google.android.exoplayer2.d0_2;
import com.google.android.exoplayer2.h0_2;
import com.google.android.exoplayer2.o_2;
import com.google.android.exoplayer2.r0_2;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.d_2;
import com.google.common.collect.K_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import r5.B_2;
import r5.w_2;

public class PlayerFragment extends Fragment {

    public E_2 player;
    /**
     * D0 queues one media item per entry, in list order; an empty list leaves the player with
     * nothing queued.
     */
    public ArrayList<Uri> uris = new ArrayList<>();
    public StyledPlayerView playerView;

    public PlayerFragment() {
    }

    @Override
    public void A0(Bundle outState) {
        // Stores the URI list under "uri_key"; o0 reads the same key back.
        outState.putParcelableArrayList("uri_key", uris);
    }

    @Override
    public void D0(View v, Bundle savedInstanceState) {
        Context context = U();

        q_2 renderersFactory = new q_2(1, context);
        r_2 mediaSourceFactory = new r_2(context, 1);

        o_2.b_2 playerBuilder = new o_2.b_2(context, renderersFactory, mediaSourceFactory);
        j.m(!playerBuilder.t);
        playerBuilder.s = false;
        player = playerBuilder.a();

        Context hostContext = J0();

        // Version name of the app for the user agent
        String versionName = "?";
        // versionName stays "?" if the package lookup throws NameNotFoundException.
        try {
            Context appContext = J0();
            String packageName = appContext.getPackageName();
            versionName = appContext.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Example: version "1.2" on Android release "13" gives "YourApplicationName/1.2
        // (Linux;Android 13) ExoPlayerLib/2.18.7".
        String userAgent = "YourApplicationName/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/2.18.7";

        L5.r_2 dataSourceFactory = new L5.r_2(hostContext, userAgent);

        playerView.setPlayer(player);
        playerView.setControllerShowTimeoutMs(0);

        U4.f_2 mediaSourceFactoryExtractor = new U4.f_2();
        X4.a_2 drmSessionManagerProvider = new X4.a_2(11, mediaSourceFactoryExtractor);
        v_2 loadErrorHandlingPolicy = new v_2();

        for (Uri uri : uris) {
            Q_2.b_2.a_2 clippingBuilder = new Q_2.b_2.a_2();
            List streamKeys = Collections.EMPTY_LIST;
            K_2 subtitles = K_2.f;
            Q_2.h_2 requestMetadata = Q_2.h_2.d;
            Q_2.g_2 localConfiguration;
            // A null URI gets no local configuration, so that media item is built without a source
            // URI.
            if (uri != null) {
                localConfiguration = new Q_2.g_2(uri, null, null, streamKeys, null, subtitles, null);
            } else {
                localConfiguration = null;
            }
            Q_2.c_2 clipping = new Q_2.c_2(clippingBuilder);
            Q_2.e_2 liveConfiguration = new Q_2.e_2(-9223372036854775807L, -9223372036854775807L,
                    -9223372036854775807L, -3.4028235E38F, -3.4028235E38F);
            // Every item gets the empty string as its id, together with the clipping, live
            // configuration and metadata objects built just above.
            Q_2 mediaItem = new Q_2("", clipping, localConfiguration, liveConfiguration, S_2.J, requestMetadata);
            Objects.requireNonNull(mediaItem.c);
            S4.f_2 drmSessionManager = S4.f_2.a;
            w_2 mediaSource = new w_2(mediaItem, dataSourceFactory, drmSessionManagerProvider,
                     drmSessionManager, loadErrorHandlingPolicy, 1024 * 1024);

            // Appends the source at the end of the player's playlist
            player.L0();
            List mediaSources = Collections.singletonList(mediaSource);
            player.L0();
            // The holder list is read before insertion, so index equals the current playlist
            // length. For example, on the third URI size is 2 and the new source goes in at index
            // 2.
            ArrayList holders = player.o;
            int size = holders.size();
            player.L0();
            j.h(size >= 0);
            int index = Math.min(size, holders.size());
            r0_2 oldTimeline = player.z();
            // H is raised before the timeline changes. The old timeline is captured first so f0
            // receives both the old and the new one.
            player.H++;
            ArrayList addedHolders = player.U(index, mediaSources);
            h0_2 newTimeline = new h0_2(holders, player.M);
            d0_2 playbackInfo = player.m0(player.j0, newTimeline, player.f0(oldTimeline, newTimeline));
            B_2 shuffleOrder = player.M;
            I_2 internalPlayer = player.k;
            I_2.a_2 message = new I_2.a_2(addedHolders, shuffleOrder, -1, -9223372036854775807L);
            // The same insertion is posted to the internal player k as message 18 with the target
            // index. J0 then publishes the playback info computed above.
            internalPlayer.i.j(message, 18, index, 0).b();
            player.J0(playbackInfo, 0, 1, false, false, 5, -9223372036854775807L, -1, false);
        }

        // Playback starts only after every URI has been queued.
        player.x0(true);
        player.prepare();
        player.play();

        d_2 controller = playerView.k;
        if (controller != null) {
            controller.h();
        }

        // The keep-screen-on flag is added only when S() returns an activity.
        if (S() != null) {
            S().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list written by A0; a bundle without the key keeps the current list.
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
            S().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            S().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View q0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.upl_player, container, false);

        // playerView must be set here, because D0 calls setPlayer on it.
        playerView = rootView.findViewById(R.id.player_view);

        return rootView;
    }

    @Override
    public void s0() {
        super.s0();
        // Clearing the field after q0() means a second s0 call skips the player entirely.
        if (player != null) {
            player.q0();
            player = null;
        }
    }
}
