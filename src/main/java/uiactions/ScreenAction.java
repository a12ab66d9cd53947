/*
 * The settings screen's repeat row: cycles the player's repeat mode.
 */
package uiactions;

import java.util.function.Consumer;

import ui.PlayerScreenUi;

public final class ScreenAction implements Consumer<PlayerScreenUi> {
    @Override
    public void accept(final PlayerScreenUi ui) {
        ui.cycleRepeatMode();
    }
}
