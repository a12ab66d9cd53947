/*
 * The kinds of link the app opens; intents carry one under key_link_type.
 */
package links;

public final class LinkTypes {
    private LinkTypes() {
    }

    public enum LinkType {
        NONE, STREAM, CHANNEL, PLAYLIST
    }
}
