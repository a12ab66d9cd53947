/*
 * The VIP status the app's server reports for this device.
 */
package vip;

public abstract class VipState {
    /** The player's texts for its settings screen: repeat mode, caption language, seek step, and the stream's caption languages. */
    public String mainText;
    public String captionText;
    public String seekText;
    public java.util.List<String> languages = java.util.Collections.emptyList();

    /** A VIP status with its level (0 to 5), whether it is still running, and the invite code. */
    public static final class VipActive extends VipState {
        public final int level;
        public final boolean isActive;
        public final int daysLeft;
        public final String inviteCode;

        public VipActive(final int level, final boolean isActive, final int daysLeft, final String inviteCode) {
            this.level = level;
            this.isActive = isActive;
            this.daysLeft = daysLeft;
            this.inviteCode = inviteCode;
        }
    }
}
