/*
 * A PotApi callback that does nothing when a pot request completes.
 */
package by.renrevex.tuber.util;

import by.renrevex.tuber.pot.PotApi;

public final class EmptyPotCallback implements PotApi.PotCallback {
    @Override public final void onComplete() {}
}
