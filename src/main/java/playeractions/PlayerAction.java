/*
 * The settings screen's play/pause row.
 */
package playeractions;

import java.util.function.Consumer;

import ui.PlayerScreenUi;

public final class PlayerAction implements Consumer<PlayerScreenUi> {
    @Override
    public void accept(final PlayerScreenUi ui) {
        ui.togglePlayPause();
    }
}
