/*
 * The pot (proof-of-origin token) request API: the callback told when a request completes.
 */
package by.renrevex.tuber.pot;

public final class PotApi {
    private PotApi() {
    }

    public interface PotCallback {
        void onComplete();
    }
}
