/*
 * Same once-only setup as the most-liked home list for service 55, except the kiosk id is read
 * from the kiosk list's own b field instead of a fixed string.
 */
package by.renrevex.tuber.fragments.list.home;

import android.os.Bundle;

import util.KioskTranslator;

import db.o_2;

import hb.c_2;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

public class PeerTrendingHomeFragment extends HomeFragment {
    /**
     * Null until the first z0 call; the null check there makes setup run once, and loadTrending
     * relies on this field already being set.
     */
    public o_2 extractor;

    public final void loadTrending() {
        try {
            c_2 kiosk = extractor.j();
            kioskId = kiosk.b;
            url = kiosk.e(kioskId).g(kioskId).d();
            kioskName = name = KioskTranslator.getTranslatedKioskName(J0(), kioskId);
            currentInfo = null;
            currentNextPage = null;
        } catch (ExtractionException e) {
        }

    }

    @Override
    public final void o0(Bundle bundle) {
        super.o0(bundle);
        serviceId = 55;
    }

    @Override
    public final void z0() {
        super.z0();
        try {
            if (extractor == null) {
                extractor = db.g_2.e(serviceId);
                loadTrending();
                startInitialLoad();
            }
        } catch (ExtractionException e) {
            e.printStackTrace();
        }
    }
}
