/*
 * What the user was doing when an error happened.
 */
package errors;

public enum UserAction {
    UI_ERROR
}
