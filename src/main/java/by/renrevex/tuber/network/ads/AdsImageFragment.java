/*
 * The main page's image ad. MainActivity shows it only once its ad view, banner view and loader
 * are set, which the ad SDK would do (it is not served here, so they stay unset).
 */
package by.renrevex.tuber.network.ads;

import android.view.View;

import androidx.fragment.app.Fragment;

public class AdsImageFragment extends Fragment {
    public View adView;
    public View bannerView;
    public Object adLoader;
}
