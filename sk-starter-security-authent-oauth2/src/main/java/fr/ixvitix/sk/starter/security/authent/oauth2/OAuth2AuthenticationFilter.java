package fr.ixvitix.sk.starter.security.authent.oauth2;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * L'algorithme ici est le suivant:
 * - si le jeton est présent et que le channel convient ET que le jeton contient interops, on renseigne l'authentication dans le contexte
 * - sinon on ne fait strictement rien, les règles d'autorisation finissent le travail.
 */
public class OAuth2AuthenticationFilter extends GenericFilterBean {

    /**
     * Demande à ce que le canal soit obligatoirement sécurisé, sinon aucune authentification n'est renseignée.
     */
    private final boolean requiredSecureChannel;

    public OAuth2AuthenticationFilter(boolean requiredSecureChannel) {
        this.requiredSecureChannel = requiredSecureChannel;
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws ServletException, IOException {

        // Unlike the AuthappV3 filter, the header name is fixed to Authorization.
        String jetonJWT = ((HttpServletRequest) request).getHeader(HttpHeaders.AUTHORIZATION);

        // The checks short-circuit, so the payload is decoded only for a non-empty header on an
        // accepted channel.
        if (!StringUtils.isEmpty(jetonJWT) && isChannelAccepted(request) && jwtContainsInterops(jetonJWT)) {
            SecurityContextHolder.getContext().setAuthentication(new OAuth2AuthenticationToken(jetonJWT));
        }
        chain.doFilter(request, response);
    }

    /**
     * Le jeton JWT est au format <header>.<payload>.<signature>. On décode le payload (Base64) pour vérifier
     * qu'il contient "interops".
     */
    private boolean jwtContainsInterops(final String jetonJWT) {
        try {
            // Takes the word after the first space, e.g. "Bearer a.b.c" gives "a.b.c". A header
            // without a space has no second part and returns false. So does one with two spaces,
            // since "Bearer  a.b.c" gives "".
            String jwtPayload = jetonJWT.split(" ")[1];
            String[] jwtQualifiers = jwtPayload.split("\\.");
            String decodedJwtPayload = new String(Base64.getUrlDecoder().decode(jwtQualifiers[1]));
            return decodedJwtPayload.contains("interops");
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            // en-tête qui n'est pas un jeton JWT (Basic, jeton opaque...)
            return false;
        }
    }

    /**
     * With requiredSecureChannel false every channel is accepted; with true, only requests the
     * container reports as secure.
     */
    private boolean isChannelAccepted(final ServletRequest request) {
        return !this.requiredSecureChannel || request.isSecure();
    }
}
