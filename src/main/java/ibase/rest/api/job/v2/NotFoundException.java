/*
 * A checked exception that carries only a message text.
 */
package ibase.rest.api.job.v2;

public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
