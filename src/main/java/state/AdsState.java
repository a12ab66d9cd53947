/*
 * Whether the main screen may show ads. Only ShowAdsState lets MainActivity.maybeShowAd through.
 */
package state;

public abstract class AdsState {
    public static final class ShowAdsState extends AdsState {
        /** 1 also needs an active session while online. */
        public final int type;
        /** Minutes that must pass between two ads. */
        public final int minutes;
        /** Videos that must have been opened first. */
        public final int minVideos;

        public ShowAdsState(int type, int minutes, int minVideos) {
            this.type = type;
            this.minutes = minutes;
            this.minVideos = minVideos;
        }
    }
}
