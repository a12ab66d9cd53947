/*
 * Checked exception carrying a settable subtitle message beside its main message.
 */
package org.pritelix.kju.extractor.exceptions;

public class MainPageNeedSearchException extends Exception {
    /**
     * Empty until set, so the getter returns null only after setSubtitleMessage(null).
     */
    private String subtitleMessage = "";

    public MainPageNeedSearchException(String message) {
        super(message);
    }

    public final String getSubtitleMessage() {
        return this.subtitleMessage;
    }

    public final void setSubtitleMessage(String subtitleMessage) {
        this.subtitleMessage = subtitleMessage;
    }
}
