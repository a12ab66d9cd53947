/*
 * Sets resetState to 1 on App and KiwiStreamExtractor, then calls refreshPot, passing a callback
 * that ignores completion.
 */
package by.renrevex.tuber.util;

import android.view.View;

import by.renrevex.tuber.App;

import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;

public final class ResetClickListener implements View.OnClickListener {


    @Override
    public void onClick(View view) {
        App.resetState = 1;
        KiwiStreamExtractor.resetState = 1;
        App.instance.refreshPot(13, new EmptyCallback(), true, false);
    }
}
