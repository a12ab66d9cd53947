/*
 * Kind 3: writes the stats events MainActivity receives to the app's log.
 */
package consumers;

import by.renrevex.tuber.MainActivity;

import io.reactivex.rxjava3.functions.Consumer;

import org.pritelix.kju.extractor.serv.extractors.KiwiStreamExtractor;

public final class ConsumerAdapter implements Consumer<Object> {
    private final int kind;

    public ConsumerAdapter(int kind, MainActivity activity) {
        this.kind = kind;
    }

    @Override
    public void accept(Object stats) {
        if (kind == 3) KiwiStreamExtractor.log("stats " + stats);
    }
}
