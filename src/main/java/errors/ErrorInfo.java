/*
 * An error with what the user was doing and what the app was trying, for the error screen.
 */
package errors;

public final class ErrorInfo {
    public final Throwable throwable;
    public final UserAction userAction;
    public final String request;

    public ErrorInfo(Throwable throwable, UserAction userAction, String request) {
        this.throwable = throwable;
        this.userAction = userAction;
        this.request = request;
    }
}
