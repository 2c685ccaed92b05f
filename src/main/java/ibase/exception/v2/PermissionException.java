/*
 * Unchecked exception that carries only a message and no cause.
 */
package ibase.exception.v2;

public class PermissionException extends RuntimeException {

    public PermissionException(String message) {
        super(message);
    }
}
