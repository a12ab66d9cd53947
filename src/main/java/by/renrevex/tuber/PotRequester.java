/*
 * The requester MainActivity hands to its PotManager: the first pot request needs no follow-up.
 */
package by.renrevex.tuber;

import by.renrevex.tuber.pot.PotApi;

public final class PotRequester implements PotApi.PotCallback {
    @Override
    public void onComplete() {
    }
}
