/*
 * Stand-in for the AppUpdater library (com.github.javiersantos:appupdater), which the registry
 * here does not serve: the errors a version check can report.
 */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    UPDATE_VARIES_BY_DEVICE,
    GITHUB_USER_REPO_INVALID,
    XML_URL_MALFORMED,
    JSON_URL_MALFORMED,
    XML_ERROR,
    JSON_ERROR,
    NETWORK_NOT_AVAILABLE
}
