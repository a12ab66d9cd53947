/*
 * Extraction failure with a fixed message that keeps the url at which the challenge was requested.
 */
package org.pritelix.kju.extractor.exceptions;

public class ReCaptchaException extends ExtractionException {
    private final String url;

    public ReCaptchaException(String url) {
        super("reCaptcha Challenge requested");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
