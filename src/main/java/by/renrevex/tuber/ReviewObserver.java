/*
 * A review request (1) opens the rating dialog, as the VIP button does, once.
 */
package by.renrevex.tuber;

import androidx.lifecycle.Observer;

import state.VipStateHolder;

public final class ReviewObserver implements Observer<Integer> {
    private final MainActivity activity;

    public ReviewObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer request) {
        if (request == null || request != 1) return;
        VipStateHolder.reviewEvents.setValue(0);
        activity.contentBinding.vipButton.callOnClick();
    }
}
