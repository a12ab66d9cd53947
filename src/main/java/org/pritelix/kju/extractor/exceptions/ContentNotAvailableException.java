/*
 * A parsing failure for content that cannot be provided, with an optional reason string beside the
 * message.
 */
package org.pritelix.kju.extractor.exceptions;

public class ContentNotAvailableException extends ParsingException {
    private String reason;

    /**
     * Leaves reason null.
     */
    public ContentNotAvailableException(String message) {
        super(message);
    }

    public final String getReason() {
        return this.reason;
    }

    public ContentNotAvailableException(String message, String reason) {
        super(message);
        this.reason = reason;
    }
}
