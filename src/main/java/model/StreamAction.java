/*
 * What a playlist dialog asks of the playlist manager; the payload is the playlist id.
 */
package model;

public enum StreamAction {
    MAIN_STREAM_ADD_TO_PLAYLIST,
    MAIN_STREAM_REMOVE_FROM_PLAYLIST;

    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }
}
