/*
 * Builds a debug dialog of 36 buttons. Each button reads one piece of diagnostic state from static
 * fields elsewhere, such as cookies, the stored auth value, per-screen debug maps, extractor logs
 * and stats, buffer settings or the last network request, and passes it as text to
 * DialogUtils.sendText. onCreateDialog inflates the layout, finds every button by id, wraps them
 * in a DebugDialogBinding, attaches listeners and returns an AlertDialog. Two static helpers share
 * the formatting: serializeOrToString renders a DebugMap, and getDebugInfo flattens extractor item
 * statistics and session parameters into one text block. Values are read at tap time, so each
 * press reports the current state.
 */
package by.renrevex.tuber.util;

import tools.BufferConfig;
import helpers.FragmentNavigator;

import meta.Tags;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.App;
import by.renrevex.tuber.DialogUtils;
import by.renrevex.tuber.R;
import by.renrevex.tuber.network.ConfigRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import state.AppDefaults;
import state.Checks;
import state.Flags;
import state.Hints;
import state.SessionCache;

import viewbinding.ViewBinder;

import cookies.CookieStore;

import json.JsonSerializer;

import diag.Diagnostics;

import debug.DebugMap;

import version.Versions;

import databinding.DebugDialogBinding;

import links.AboutLinks;
import links.ChannelLinks;
import links.CommentLinks;
import links.FeedLinks;
import links.HistoryLinks;
import links.LibraryLinks;
import links.PlaylistLinks;
import links.SearchLinks;
import links.SettingsLinks;
import links.ShortsLinks;
import links.SubsLinks;
import links.TrendLinks;

import misc.MiscLinks;

import notices.AlertLinks;
import notices.NoticeLinks;

import okhttp3.Cookie;

import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;
import org.pritelix.kju.extractor.serv.extractors.music.MusicAlbumLinks;
import org.pritelix.kju.extractor.serv.extractors.music.MusicArtistLinks;
import org.pritelix.kju.extractor.serv.extractors.music.MusicLinks;

public class DialogSenderData extends DialogFragment {
    /**
     * Assigned only in onCreateDialog and null before it; the listeners reach their buttons
     * through it.
     */
    public DebugDialogBinding binding;

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, because the view is attached later
        // through the builder's setView.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_debug, null, false);
        // ids of the layout's buttons, in the order the binding takes them
        int[] buttonIds = {
                R.id.debug_cookie_map, R.id.debug_reset, R.id.debug_none, R.id.debug_request_log, R.id.debug_primary_label, R.id.debug_cookies,
                R.id.debug_settings, R.id.debug_history, R.id.debug_stream, R.id.debug_feed, R.id.debug_stats, R.id.debug_extractor,
                R.id.debug_hints, R.id.debug_report, R.id.debug_channel, R.id.debug_search, R.id.debug_trend, R.id.debug_playlist,
                R.id.debug_subs, R.id.debug_library, R.id.debug_empty_map, R.id.debug_comments, R.id.debug_misc, R.id.debug_about,
                R.id.debug_shorts, R.id.debug_probe, R.id.debug_music, R.id.debug_music_album, R.id.debug_alert, R.id.debug_notice_primary,
                R.id.debug_notice_secondary, R.id.debug_buffer, R.id.debug_music_artist, R.id.debug_network, R.id.debug_logs, R.id.debug_navigate
        };
        // Position in this array decides which DebugDialogBinding constructor argument each button
        // fills, so buttonIds and the constructor must stay in the same order.
        Button[] buttons = new Button[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (Button) ViewBinder.findChildViewById(buttonIds[i], rootView);
            // A missing id throws at once with the resource name, so no listener below is ever
            // attached to a null button.
            if (buttons[i] == null) {
                String resourceName = rootView.getResources().getResourceName(buttonIds[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The inflated root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = new DebugDialogBinding((ConstraintLayout) rootView,
                buttons[0], buttons[1], buttons[2], buttons[3], buttons[4], buttons[5],
                buttons[6], buttons[7], buttons[8], buttons[9], buttons[10], buttons[11],
                buttons[12], buttons[13], buttons[14], buttons[15], buttons[16], buttons[17],
                buttons[18], buttons[19], buttons[20], buttons[21], buttons[22], buttons[23],
                buttons[24], buttons[25], buttons[26], buttons[27], buttons[28], buttons[29],
                buttons[30], buttons[31], buttons[32], buttons[33], buttons[34], buttons[35]);

        // This listener is attached by array index rather than through a binding field, so moving
        // its id within buttonIds changes which button sends the report. Any exception from
        // building or sending the report is printed and swallowed.
        buttons[13].setOnClickListener(view -> {
            try {
                DialogUtils.sendText(requireActivity(), AppDefaults.Report.build());
            } catch (Exception e) {
                System.out.println(e);
            }
        });
        // Collects cookies and the stored auth value into a DebugMap with the keys "Cookie" and
        // "Auth". If anything throws, the map is rebuilt with a single entry holding the exception
        // text, so a map is sent in every case.
        binding.buttonCookieMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugMap map;


                try {
                    final ArrayList<Cookie> cookieList = CookieStore.cookies;
                    // Each cookie's toString is appended with no separator. With cookies a and b
                    // the value is "Cookie ERROR:" + a + b; with a null or empty list only the
                    // prefix remains.
                    String cookieText = "Cookie ERROR:";
                    if (cookieList != null && !cookieList.isEmpty()) {
                        for (Cookie entry : cookieList) {
                            cookieText += entry.toString();
                        }

                    }

                    final SharedPreferences sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(App.instance);
                    // A missing "key_auth2" preference gives "", so the value is then just the
                    // prefix.
                    final String authTokenText = "AUTH ERROR:" + sharedPreferences.getString("key_auth2", "");
                    map = new DebugMap();
                    map.put("Cookie", cookieText);
                    map.put("Auth", authTokenText);

                } catch (Exception exc) {
                    exc.printStackTrace();
                    map = new DebugMap();
                    map.put("getCoockies() exception", exc.toString());

                }
                // Sent outside the try, so it runs on both the normal and the exception path.
                DialogUtils.sendText(requireActivity(), serializeOrToString(map));
            }
        });
        binding.buttonReset.setOnClickListener(new ResetClickListener());


        // This button is given a listener that ignores the click.
        binding.buttonNone.setOnClickListener(new EmptyClickListener());
        // The request log is sent as it is, with no map serialization.
        binding.buttonRequestLog.setOnClickListener(view -> DialogUtils.sendText(requireActivity(), KiwiStreamExtractor.requestLog));
        binding.buttonPrimaryLabel.setOnClickListener(view -> {
            try {
                DialogUtils.sendText(requireActivity(), AppDefaults.primaryLabel);
            } catch (Exception e) {
                System.out.println(e);
            }
        });

        // Gathers the same data as the cookie-map button, but as one concatenated string with the
        // auth value appended last. It has no try block, so an exception here propagates out of
        // the click.
        binding.buttonCookies.setOnClickListener(view -> {
            final ArrayList<Cookie> cookieList = CookieStore.cookies;
            String cookieText = "Cookie ERROR:";
            if (cookieList != null && !cookieList.isEmpty()) {
                for (Cookie entry : cookieList) {
                    cookieText += entry.toString();
                }

            }

            final SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(App.instance);
            final String storedAuthToken = sharedPreferences.getString("key_auth2", "");
            cookieText += "AUTH ERROR:" + storedAuthToken;
            DialogUtils.sendText(requireActivity(), cookieText);
        });
        // This and the similar buttons below send one static debug map each, serialized by
        // serializeOrToString when the button is tapped.
        binding.buttonSettings.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(SettingsLinks.debugData));
        });
        binding.buttonHistory.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(HistoryLinks.debugData));
        });
        binding.buttonStream.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(KiwiStreamExtractor.streamData));
        });
        binding.buttonFeed.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(FeedLinks.debugData));
        });
        // The stats header is followed directly by the text built in getDebugInfo.
        binding.buttonStats.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), KiwiStreamExtractor.statsHeader + getDebugInfo());
        });
        binding.buttonExtractor.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(KiwiStreamExtractor.extractorData));
        });
        binding.buttonHints.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), Hints.text);
        });
        binding.buttonChannel.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(ChannelLinks.debugData));
        });
        binding.buttonSearch.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(SearchLinks.debugData));
        });
        binding.buttonTrend.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(TrendLinks.debugData));
        });
        binding.buttonPlaylist.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(PlaylistLinks.debugData));
        });
        binding.buttonSubs.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(SubsLinks.debugData));
        });
        binding.buttonLibrary.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(LibraryLinks.debugData));
        });
        binding.buttonEmptyMap.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(null));
        });
        binding.buttonComments.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(CommentLinks.debugData));
        });
        binding.buttonMisc.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(MiscLinks.debugData));
        });
        binding.buttonAbout.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(AboutLinks.debugData));
        });
        binding.buttonShorts.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(ShortsLinks.debugData));
        });
        // Exceptions are discarded silently, so nothing is sent if describe fails.
        binding.buttonProbe.setOnClickListener(view -> {
            try {
                DialogUtils.sendText(requireActivity(), Checks.Probe.describe());
            } catch (Exception e) {
            }
        });
        binding.buttonMusic.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(MusicLinks.debugData));
        });
        binding.buttonMusicAlbum.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(MusicAlbumLinks.debugData));
        });
        binding.buttonAlert.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(AlertLinks.debugData));
        });
        binding.buttonNoticePrimary.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(NoticeLinks.primaryData));
        });
        binding.buttonNoticeSecondary.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(NoticeLinks.secondaryData));
        });
        binding.buttonBuffer.setOnClickListener(view -> {
            // A new BufferConfig is built from the button's context on each tap, so the buffer
            // time shown is the one current at that moment.
            final BufferConfig config = new BufferConfig(view.getContext());
            DialogUtils.sendText(requireActivity(), Tags.playerInfo + "bufferTime " + config.getBufferTime());
        });

        binding.buttonMusicArtist.setOnClickListener(view -> {
            DialogUtils.sendText(requireActivity(), serializeOrToString(MusicArtistLinks.debugData));
        });
        binding.buttonNetwork.setOnClickListener(view -> {
            // The pieces are joined with no separators except " isResp: ".
            DialogUtils.sendText(requireActivity(), ConfigRequest.lastRequest + " isResp: " + Flags.isResp + AppDefaults.secondaryLabel + Versions.current);

        });

        binding.buttonLogs.setOnClickListener(view -> {

            // Two separate sends follow, each prefixed by a fresh Diagnostics.summary(): the
            // primary log first, then the secondary log.
            DialogUtils.sendText(requireActivity(), Diagnostics.summary() + KiwiStreamExtractor.primaryLog);
            DialogUtils.sendText(requireActivity(), Diagnostics.summary() + KiwiStreamExtractor.secondaryLog);
        });
        binding.buttonNavigate.setOnClickListener(view -> {
            FragmentNavigator.openSettings(requireActivity(), true);
        });


        // The dialog uses DebugDialogTheme and shows only the bound root view.
        return new AlertDialog.Builder(requireContext(), R.style.DebugDialogTheme)
                .setView(binding.root)
                .create();
    }
    /**
     * Tries JsonSerializer first and falls back to the map's own toString if serialization throws.
     * It is static, so it can be used without a dialog instance.
     */
    public static String serializeOrToString(final DebugMap map) {
        try {
            return JsonSerializer.toJson(map);
        } catch (Exception e) {
            return map.toString();
        }
    }
    /**
     * Writes one line per ItemStats entry, then the session parameters, then the name of the
     * active item. For example, item "a" opened 3 times with 1 error, parameters {k=v} and no
     * active item give " item  a NumOfOpen: 3 NumOfErrorCatched:1\n   k .. v ..    ".
     */
    public static String getDebugInfo() {
        String info =  "";
        for (KiwiStreamExtractor.Counter item : KiwiStreamExtractor.counters) {
            info += " item  " + item.getKey() + " NumOfOpen: " + item.getOpenCount() + " NumOfErrorCatched:" + item.getErrorCount() + "\n";

        }
        String paramsText = " ";
        // SessionCache.params is a ConcurrentHashMap, so iterating it while other threads change
        // it does not throw. Entries appear in the map's iteration order, not insertion order.
        final ConcurrentHashMap<String, String> params = SessionCache.params;
            {
                final StringBuilder paramsBuilder = new StringBuilder();
                // Every key and every value is followed by " .. ", so even the last pair ends with
                // the separator.
                for (final Map.Entry<String, String> param : params.entrySet()) {

                        paramsBuilder.append(param.getKey());
                        paramsBuilder.append(" .. ");
                        paramsBuilder.append(param.getValue());
                        paramsBuilder.append(" .. ");


                }
                // With no parameters this is an empty string.
                paramsText = paramsBuilder.toString();

        }

        // A null activeItem adds nothing after the trailing spaces.
        info = info + "   " + paramsText + "   " + (KiwiStreamExtractor.activeItem != null?KiwiStreamExtractor.activeItem.getKey() : "");

        return info;
    }

}
