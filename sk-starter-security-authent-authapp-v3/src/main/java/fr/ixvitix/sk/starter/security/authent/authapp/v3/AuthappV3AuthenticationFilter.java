/*
 * Reads a token from the header named by the IAuthAppV3 service and, when the header is present
 * and the channel is accepted, stores an unauthenticated AuthappV3AuthenticationToken holding the
 * raw header value in the security context. Only the payload segment is decoded here, for
 * inspection; no signature is checked. Every path, malformed headers included, ends by continuing
 * the chain, so this filter never rejects a request itself.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v3;

import fr.ixvitix.securite.authapp.v3.service.IAuthAppV3;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

public class AuthappV3AuthenticationFilter extends GenericFilterBean {

    private final IAuthAppV3 authappV3;
    private final boolean requiredSecureChannel;

    public AuthappV3AuthenticationFilter(IAuthAppV3 authappV3, boolean requiredSecureChannel) {
        this.authappV3 = authappV3;
        this.requiredSecureChannel = requiredSecureChannel;
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {

        final String jetonJWT = ((HttpServletRequest) request).getHeader(authappV3.getJetonRequestHeader());

        if (StringUtils.isEmpty(jetonJWT) || !isChannelAccepted(request)) {
            chain.doFilter(request, response);
            return;
        }

        final String decodedJwtPayload;
        try {
            // Expects a scheme, a space and a dotted token: "Bearer aaa.bbb.ccc" gives
            // "aaa.bbb.ccc", whose second segment "bbb" is the payload; a missing space or dot
            // throws ArrayIndexOutOfBoundsException and bad Base64 throws
            // IllegalArgumentException.
            final String jwtPayload = jetonJWT.split(" ")[1];
            final String[] jwtQualifiers = jwtPayload.split("\\.");
            decodedJwtPayload = new String(Base64.getUrlDecoder().decode(jwtQualifiers[1]));
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            // en-tête qui n'est pas un jeton JWT : la requête reste non authentifiée
            chain.doFilter(request, response);
            return;
        }

        // Payloads containing "interops" stay unauthenticated; the stored token keeps the whole
        // header value, scheme prefix included.
        if (!decodedJwtPayload.contains("interops")) {
            SecurityContextHolder.getContext().setAuthentication(new AuthappV3AuthenticationToken(jetonJWT));
        }

        chain.doFilter(request, response);
    }

    private boolean isChannelAccepted(final ServletRequest request) {
        return !requiredSecureChannel || request.isSecure();
    }
}
