/*
 * Stand-in for the sign-in service, which is not rebuilt here: a token is
 * the user id in Base64, with nothing signed and nothing that expires.
 */
package ibase.stubs;

import ibase.common.v2.ServiceUtil;
import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;
import ibase.rest.api.authentication.v2.adapter.UnauthorizedException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

public class Base64AuthenticationService implements AuthenticationService {

    @Override
    public String createToken(String userId, String issuer, Date expiration) {
        return Base64.getEncoder().encodeToString(userId.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String parserToken(String token, String issuer) throws ParseException, UnauthorizedException {
        String userId;
        try {
            userId = ServiceUtil.decodeFromBase64(token);
        } catch (IllegalArgumentException e) {
            throw new ParseException("Malformed token");
        }
        if (userId.isEmpty()) {
            throw new UnauthorizedException("Token without user");
        }
        return userId;
    }
}
