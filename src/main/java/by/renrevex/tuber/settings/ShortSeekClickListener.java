/*
 * The short seek step (seekShortDuration, 5 seconds) of the seek menu.
 */
package by.renrevex.tuber.settings;

public final class ShortSeekClickListener extends SeekIntervalClickListener {
    public ShortSeekClickListener(final PlayerSettingsFragment fragment) {
        super(fragment, 5);
    }
}
