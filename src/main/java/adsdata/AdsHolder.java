/*
 * The main-page ad preloaded for MainActivity, and the pending ad work it cancels on finish.
 */
package adsdata;

import android.content.Context;

import by.renrevex.tuber.network.ads.AdsImageFragment;

import java.util.ArrayList;

public final class AdsHolder {
    public static AdsFlags flags;
    public static ArrayList cancelables = new ArrayList<>();
    public AdsImageFragment fragment;

    public AdsHolder(Context context) {
    }
}
