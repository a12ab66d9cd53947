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

    public DebugDialogBinding(final ConstraintLayout root, final Button b0, final Button b1, final Button b2, final Button b3, final Button b4, final Button b5, final Button b6, final Button b7, final Button b8, final Button b9, final Button b10, final Button b11, final Button b12, final Button b13, final Button b14, final Button b15, final Button b16, final Button b17, final Button b18, final Button b19, final Button b20, final Button b21, final Button b22, final Button b23, final Button b24, final Button b25, final Button b26, final Button b27, final Button b28, final Button b29, final Button b30, final Button b31, final Button b32, final Button b33, final Button b34, final Button b35) {
        this.root = root;
        this.buttonCookieMap = b0;
        this.buttonReset = b1;
        this.buttonNone = b2;
        this.buttonRequestLog = b3;
        this.buttonPrimaryLabel = b4;
        this.buttonCookies = b5;
        this.buttonSettings = b6;
        this.buttonHistory = b7;
        this.buttonStream = b8;
        this.buttonFeed = b9;
        this.buttonStats = b10;
        this.buttonExtractor = b11;
        this.buttonHints = b12;
        this.buttonReport = b13;
        this.buttonChannel = b14;
        this.buttonSearch = b15;
        this.buttonTrend = b16;
        this.buttonPlaylist = b17;
        this.buttonSubs = b18;
        this.buttonLibrary = b19;
        this.buttonEmptyMap = b20;
        this.buttonComments = b21;
        this.buttonMisc = b22;
        this.buttonAbout = b23;
        this.buttonShorts = b24;
        this.buttonProbe = b25;
        this.buttonMusic = b26;
        this.buttonMusicAlbum = b27;
        this.buttonAlert = b28;
        this.buttonNoticePrimary = b29;
        this.buttonNoticeSecondary = b30;
        this.buttonBuffer = b31;
        this.buttonMusicArtist = b32;
        this.buttonNetwork = b33;
        this.buttonLogs = b34;
        this.buttonNavigate = b35;
    }
}
