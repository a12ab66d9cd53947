/*
 * The user interfaces a Player has, found by their class.
 */
package player;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public final class PlayerUiList {
    private final List<Object> uis;

    public PlayerUiList(final Object... uis) {
        this.uis = Arrays.asList(uis);
    }

    public <T> Optional<T> get(final Class<T> uiClass) {
        for (final Object ui : uis) {
            if (uiClass.isInstance(ui)) {
                return Optional.of(uiClass.cast(ui));
            }
        }
        return Optional.empty();
    }
}
