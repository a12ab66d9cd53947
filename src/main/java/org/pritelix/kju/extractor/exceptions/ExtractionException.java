/*
 * Checked exception for extraction failures; the constructors pass message and cause straight to
 * Exception.
 */
package org.pritelix.kju.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExtractionException(Throwable cause) {
        super(cause);
    }

    /**
     * Uses a fixed default message.
     */
    public ExtractionException() {
        super("Could not get playerResponse");
    }
}
