/*
 * Main-screen events: a title goes to the toolbar; an opened search shows the search bar.
 */
package by.renrevex.tuber;

import android.view.View;

import androidx.lifecycle.Observer;

import state.MainEvent;

public final class MainEventObserver implements Observer<MainEvent> {
    private final MainActivity activity;

    public MainEventObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(MainEvent event) {
        if (event instanceof MainEvent.TitleChanged) {
            activity.contentBinding.toolbar.setTitle(((MainEvent.TitleChanged) event).title);
        } else if (event instanceof MainEvent.SearchOpened) {
            activity.contentBinding.searchBar.frame.setVisibility(View.VISIBLE);
        }
    }
}
