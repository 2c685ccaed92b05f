/*
 * Request filter that runs at authentication priority. It reads the Authorization header, passes
 * the text after the bearer prefix to the injected AuthenticationService with no issuer, and
 * stores the returned user id as the request property userId. A missing or non-bearer header, or a
 * token the service rejects, aborts the request with a plain-text 401 holding the exception
 * message.
 */
package ibase.rest.api.authentication.v2;

import ibase.rest.api.authentication.v2.adapter.AuthenticationService;
import ibase.rest.api.authentication.v2.adapter.ParseException;
import ibase.rest.api.authentication.v2.adapter.UnauthorizedException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Sets the user id of the request's bearer token as the request property
 * userId; a request without an accepted token is answered 401.
 *
 */
@Priority(Priorities.AUTHENTICATION)
public class AuthenticationFilter implements ContainerRequestFilter {
    private static final String BEARER = "Bearer ";

    @Context
    private AuthenticationService authenticationService;

    @Override
    public void filter(ContainerRequestContext request) {
        String authorization = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        try {
            // The prefix match is case-sensitive and needs the trailing space, so "bearer x" or a
            // bare "Bearer" is rejected.
            if (authorization == null || !authorization.startsWith(BEARER)) {
                throw new UnauthorizedException("Missing bearer token");
            }
            // For "Bearer abc" the token passed is "abc". Exceptions other than the two caught
            // below are not turned into a 401.
            request.setProperty("userId", authenticationService.parserToken(authorization.substring(BEARER.length()), null));
        } catch (ParseException | UnauthorizedException e) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
}
