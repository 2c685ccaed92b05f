package ibase.rest.api.authentication.v2.adapter;

import ibase.common.v2.ServiceAdapter;

import java.util.Date;

public interface AuthenticationService extends ServiceAdapter {

    /**
     * @param userId The user id.
     * @param issuer Who issues the token, or null.
     * @param expiration When the token expires, or null.
     * @return The token.
     */
    String createToken(String userId, String issuer, Date expiration);

    /**
     * @param token The token.
     * @param issuer The issuer the token must carry, or null.
     * @return The user id of the token.
     * @throws ParseException When the token is malformed.
     * @throws UnauthorizedException When the token is not accepted.
     */
    String parserToken(String token, String issuer) throws ParseException, UnauthorizedException;
}
