/*
 * Pot callback whose onComplete does nothing, for callers needing no result.
 */
package by.renrevex.tuber.util;

import by.renrevex.tuber.pot.PotApi;

public final class EmptyCallback implements PotApi.PotCallback {


    @Override
    public void onComplete() {
    }
}
