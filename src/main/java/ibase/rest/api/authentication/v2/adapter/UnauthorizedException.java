/*
 * A checked exception that parserToken throws when a readable token is refused.
 */
package ibase.rest.api.authentication.v2.adapter;

public class UnauthorizedException extends Exception {

    public UnauthorizedException(String message) {
        super(message);
    }
}
