/*
 * Which list of the platform a push worker loads.
 */
package helpers;

public enum PageType {
    DEFAULT
}
