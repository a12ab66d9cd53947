/*
 * Labels put before sections of debug reports.
 */
package meta;

public final class Tags {
    public static final String playerInfo = "player: ";

    private Tags() {
    }
}
