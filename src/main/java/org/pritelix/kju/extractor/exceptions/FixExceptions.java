/*
 * An extraction exception subtype that holds only a message.
 */
package org.pritelix.kju.extractor.exceptions;

public class FixExceptions extends ExtractionException {

    /**
     * No cause is attached; the message goes unchanged to the superclass.
     */
    public FixExceptions(String message) {
        super(message);
    }
}
