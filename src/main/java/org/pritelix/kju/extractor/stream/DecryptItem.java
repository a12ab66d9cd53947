/*
 * Mutable, serialisable holder for one stream's playback session settings: a streaming url, an
 * oldnParam value, a finished flag, adaptive formats, a config string, a poToken and a group of
 * sabr client fields. The three constructor values have no setters and stay fixed, while
 * everything else is filled in afterwards through setters. SabrDownloadInfo keeps one of these as
 * its session configuration, so serialising a download also serialises this object and its
 * FormatList.
 */
package org.pritelix.kju.extractor.stream;

import formats.FormatList;

import java.io.Serializable;

public class DecryptItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private FormatList adaptiveFormats;
    private String config;
    private boolean decryptFinished;
    private String oldnParam;
    private String poToken;
    /**
     * Not set in the constructor, so it is 0 until setSabrClientName is called.
     */
    private int sabrClientName;
    private String sabrClientVersion;
    private String sabrCpn;
    private String sabrOsName;
    private String sabrOsVersion;
    private String sabrUrl;
    private String sabrUserAgent;
    private String sabrVisitorData;
    private String streamingUrl;

    /**
     * Every string the caller does not pass starts as an empty string rather than null, and
     * adaptiveFormats starts as an empty list; only the three arguments may be null.
     */
    public DecryptItem(String streamingUrl, String oldnParam, boolean decryptFinished) {
        this.poToken = "";
        this.adaptiveFormats = new FormatList();
        this.sabrUrl = "";
        this.config = "";
        this.sabrClientVersion = "";
        this.sabrOsName = "";
        this.sabrOsVersion = "";
        this.sabrUserAgent = "";
        this.sabrVisitorData = "";
        this.sabrCpn = "";
        this.streamingUrl = streamingUrl;
        this.oldnParam = oldnParam;
        this.decryptFinished = decryptFinished;
    }

    /**
     * Returns the stored list, not a copy, so callers can change it in place.
     */
    public final FormatList getAdaptiveFormats() {
        return this.adaptiveFormats;
    }

    public final String getConfig() {
        return this.config;
    }

    public final String getOldnParam() {
        return this.oldnParam;
    }

    public final String getPoToken() {
        return this.poToken;
    }

    public final int getSabrClientName() {
        return this.sabrClientName;
    }

    public final String getSabrClientVersion() {
        return this.sabrClientVersion;
    }

    public final String getSabrCpn() {
        return this.sabrCpn;
    }

    public final String getSabrOsName() {
        return this.sabrOsName;
    }

    public final String getSabrOsVersion() {
        return this.sabrOsVersion;
    }

    public final String getSabrUrl() {
        return this.sabrUrl;
    }

    public final String getSabrUserAgent() {
        return this.sabrUserAgent;
    }

    public final String getSabrVisitorData() {
        return this.sabrVisitorData;
    }

    public final String getStreamingUrl() {
        return this.streamingUrl;
    }

    /**
     * Fixed at construction; nothing in this class changes it.
     */
    public final boolean isDecryptFinished() {
        return this.decryptFinished;
    }

    /**
     * Stores the passed list object itself, so later changes to it are seen through
     * getAdaptiveFormats.
     */
    public final void setAdaptiveFormats(FormatList formatList) {
        this.adaptiveFormats = formatList;
    }

    public final void setConfig(String config) {
        this.config = config;
    }

    public final void setPoToken(String poToken) {
        this.poToken = poToken;
    }

    public final void setSabrClientName(int sabrClientName) {
        this.sabrClientName = sabrClientName;
    }

    public final void setSabrClientVersion(String sabrClientVersion) {
        this.sabrClientVersion = sabrClientVersion;
    }

    public final void setSabrCpn(String sabrCpn) {
        this.sabrCpn = sabrCpn;
    }

    public final void setSabrOsName(String sabrOsName) {
        this.sabrOsName = sabrOsName;
    }

    public final void setSabrOsVersion(String sabrOsVersion) {
        this.sabrOsVersion = sabrOsVersion;
    }

    public final void setSabrUrl(String sabrUrl) {
        this.sabrUrl = sabrUrl;
    }

    public final void setSabrUserAgent(String sabrUserAgent) {
        this.sabrUserAgent = sabrUserAgent;
    }

    public final void setSabrVisitorData(String sabrVisitorData) {
        this.sabrVisitorData = sabrVisitorData;
    }
}
