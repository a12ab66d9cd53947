/*
 * What a list screen asks the platform for.
 */
package requests;

public enum RequestType { REQUESTED_COMMENTS }
