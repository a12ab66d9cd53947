/*
 * The views of the debug dialog (DialogSenderData): its root and its 36 buttons in layout order;
 * the 14th (buttonReport) sends the app's report.
 */
package databinding;

import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DebugDialogBinding {
    public final ConstraintLayout root;
    public final Button buttonCookieMap;
    public final Button buttonReset;
    public final Button buttonNone;
    public final Button buttonRequestLog;
    public final Button buttonPrimaryLabel;
    public final Button buttonCookies;
    public final Button buttonSettings;
    public final Button buttonHistory;
    public final Button buttonStream;
    public final Button buttonFeed;
    public final Button buttonStats;
    public final Button buttonExtractor;
    public final Button buttonHints;
    public final Button buttonReport;
    public final Button buttonChannel;
    public final Button buttonSearch;
    public final Button buttonTrend;
    public final Button buttonPlaylist;
    public final Button buttonSubs;
    public final Button buttonLibrary;
    public final Button buttonEmptyMap;
    public final Button buttonComments;
    public final Button buttonMisc;
    public final Button buttonAbout;
    public final Button buttonShorts;
    public final Button buttonProbe;
    public final Button buttonMusic;
    public final Button buttonMusicAlbum;
    public final Button buttonAlert;
    public final Button buttonNoticePrimary;
    public final Button buttonNoticeSecondary;
    public final Button buttonBuffer;
    public final Button buttonMusicArtist;
    public final Button buttonNetwork;
    public final Button buttonLogs;
    public final Button buttonNavigate;

    public DebugDialogBinding(final ConstraintLayout root, final Button buttonCookieMap, final Button buttonReset, final Button buttonNone, final Button buttonRequestLog, final Button buttonPrimaryLabel, final Button buttonCookies, final Button buttonSettings, final Button buttonHistory, final Button buttonStream, final Button buttonFeed, final Button buttonStats, final Button buttonExtractor, final Button buttonHints, final Button buttonReport, final Button buttonChannel, final Button buttonSearch, final Button buttonTrend, final Button buttonPlaylist, final Button buttonSubs, final Button buttonLibrary, final Button buttonEmptyMap, final Button buttonComments, final Button buttonMisc, final Button buttonAbout, final Button buttonShorts, final Button buttonProbe, final Button buttonMusic, final Button buttonMusicAlbum, final Button buttonAlert, final Button buttonNoticePrimary, final Button buttonNoticeSecondary, final Button buttonBuffer, final Button buttonMusicArtist, final Button buttonNetwork, final Button buttonLogs, final Button buttonNavigate) {
        this.root = root;
        this.buttonCookieMap = buttonCookieMap;
        this.buttonReset = buttonReset;
        this.buttonNone = buttonNone;
        this.buttonRequestLog = buttonRequestLog;
        this.buttonPrimaryLabel = buttonPrimaryLabel;
        this.buttonCookies = buttonCookies;
        this.buttonSettings = buttonSettings;
        this.buttonHistory = buttonHistory;
        this.buttonStream = buttonStream;
        this.buttonFeed = buttonFeed;
        this.buttonStats = buttonStats;
        this.buttonExtractor = buttonExtractor;
        this.buttonHints = buttonHints;
        this.buttonReport = buttonReport;
        this.buttonChannel = buttonChannel;
        this.buttonSearch = buttonSearch;
        this.buttonTrend = buttonTrend;
        this.buttonPlaylist = buttonPlaylist;
        this.buttonSubs = buttonSubs;
        this.buttonLibrary = buttonLibrary;
        this.buttonEmptyMap = buttonEmptyMap;
        this.buttonComments = buttonComments;
        this.buttonMisc = buttonMisc;
        this.buttonAbout = buttonAbout;
        this.buttonShorts = buttonShorts;
        this.buttonProbe = buttonProbe;
        this.buttonMusic = buttonMusic;
        this.buttonMusicAlbum = buttonMusicAlbum;
        this.buttonAlert = buttonAlert;
        this.buttonNoticePrimary = buttonNoticePrimary;
        this.buttonNoticeSecondary = buttonNoticeSecondary;
        this.buttonBuffer = buttonBuffer;
        this.buttonMusicArtist = buttonMusicArtist;
        this.buttonNetwork = buttonNetwork;
        this.buttonLogs = buttonLogs;
        this.buttonNavigate = buttonNavigate;
    }
}
