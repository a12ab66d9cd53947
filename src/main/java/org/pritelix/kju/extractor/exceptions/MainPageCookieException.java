/*
 * Checked exception that carries a socs value and a url for the caller; its message is always
 * empty.
 */
package org.pritelix.kju.extractor.exceptions;

public class MainPageCookieException extends Exception {
    private String socs;
    private String url;

    public MainPageCookieException(String socs, String url) {
        super("");
        this.socs = socs;
        this.url = url;
    }

    public final String getSocs() {
        return this.socs;
    }

    public final String getUrl() {
        return this.url;
    }
}
