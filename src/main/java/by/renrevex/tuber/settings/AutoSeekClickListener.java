/*
 * The automatic seek step (stored as 0 seconds) of the seek menu.
 */
package by.renrevex.tuber.settings;

public final class AutoSeekClickListener extends SeekIntervalClickListener {
    public AutoSeekClickListener(final PlayerSettingsFragment fragment) {
        super(fragment, 0);
    }
}
