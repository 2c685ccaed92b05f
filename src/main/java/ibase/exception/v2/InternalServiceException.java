/*
 * Unchecked message-only exception that ServiceAdapter.getInstance throws when no service is
 * found.
 */
package ibase.exception.v2;

public class InternalServiceException extends RuntimeException {

    public InternalServiceException(String message) {
        super(message);
    }
}
