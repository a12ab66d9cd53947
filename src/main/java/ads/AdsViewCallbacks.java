/*
 * A screen that shows progress while an ad loads.
 */
package ads;

public interface AdsViewCallbacks {
    void showProgress();

    void hideProgress();
}
