/*
 * The settings screen's row that plays the video from its start.
 */
package playeractions;

import java.util.function.Consumer;

import ui.PlayerScreenUi;

public final class PlayerCommand implements Consumer<PlayerScreenUi> {
    @Override
    public void accept(final PlayerScreenUi ui) {
        ui.playFromStart();
    }
}
