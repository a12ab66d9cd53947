/*
 * Implements PotApi.PotCallback with an empty onComplete, so completion is accepted and nothing
 * more happens.
 */
package by.renrevex.tuber.fragments.detail;

import by.renrevex.tuber.pot.PotApi;

/**
 * Callback that does nothing.
 */
public final class VideoDetailFragment$NoOpCallback implements PotApi.PotCallback {
    @Override
    public final void onComplete() {
        // do nothing
    }
}
