/*
 * Same once-only setup as the most-liked home list for service 55, except the kiosk id is read
 * from the kiosk list's own defaultKioskId field instead of a fixed string.
 */
package by.renrevex.tuber.fragments.list.home;

import android.os.Bundle;

import kiosk.KioskNames;

import services.ExtractorFactory;
import services.KioskExtractor;

import listing.KioskLinkBuilder;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

public class PeerTrendingHomeFragment extends HomeFragment {
    /**
     * Null until the first onResume call; the null check there makes setup run once, and loadTrending
     * relies on this field already being set.
     */
    public KioskExtractor extractor;

    public final void loadTrending() {
        try {
            KioskLinkBuilder kiosk = extractor.kioskBuilder();
            kioskId = kiosk.defaultKioskId;
            url = kiosk.factoryFor(kioskId).handlerFor(kioskId).getUrl();
            kioskName = name = KioskNames.resolve(requireContext(), kioskId);
            currentInfo = null;
            currentNextPage = null;
        } catch (ExtractionException e) {
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        serviceId = 55;
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (extractor == null) {
                extractor = ExtractorFactory.forService(serviceId);
                loadTrending();
                startInitialLoad();
            }
        } catch (ExtractionException e) {
            e.printStackTrace();
        }
    }
}
