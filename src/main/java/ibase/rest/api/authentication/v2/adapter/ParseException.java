/*
 * A checked exception that parserToken throws for a token it cannot read.
 */
package ibase.rest.api.authentication.v2.adapter;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
