/*
 * Signals a failed storage step as an IOException that also records which operation failed, so
 * callers can branch on getOperation; a null operation throws NullPointerException.
 */
package by.renrevex.tuber.player.abr.v2.exception;

import java.util.Objects;

import java.io.IOException;

public final class SabrStorageException extends IOException {
    private final Operation operation;

    public SabrStorageException(Operation operation, String message, Throwable cause) {
        super(message, cause);
        this.operation = Objects.requireNonNull(operation, "operation");
    }

    public Operation getOperation() {
        return operation;
    }

    public enum Operation {
        CREATE_DIRECTORY,
        CREATE_FILE,
        WRITE,
        CLOSE_FILE,
        READ,
        MEMORY_ALLOCATION
    }
}
