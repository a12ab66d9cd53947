/*
 * Events of the main screen, posted to VipStateHolder.mainEvents.
 */
package state;

public abstract class MainEvent {
    public static final class SearchOpened extends MainEvent {
    }

    public static final class TitleChanged extends MainEvent {
        public final String title;

        public TitleChanged(String title) {
            this.title = title;
        }
    }

    public static final class Closed extends MainEvent {
    }
}
