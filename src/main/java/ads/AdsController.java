/*
 * An interstitial-ad loader of the main screen.
 */
package ads;

import by.renrevex.tuber.MainActivity;

public interface AdsController {
    void load(MainActivity activity);

    void show(MainActivity activity);

    void onDestroy();
}
