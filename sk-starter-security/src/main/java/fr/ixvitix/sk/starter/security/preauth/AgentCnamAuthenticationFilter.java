package fr.ixvitix.sk.starter.security.preauth;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.preauth.RequestHeaderAuthenticationFilter;
import org.springframework.util.StringUtils;

/**
 * Filter chargé d'intercepter les requête web lors de l'authentification via un jeton OIDC 'bearerless', en pré-authentification.
 */
public class AgentCnamAuthenticationFilter extends RequestHeaderAuthenticationFilter {

    public static final String CTX_OIDC_HEADER = "oidc-sub";

    /**
     * Indique si l'authentification n'est permise que sur une connexion sécurisée.
     */
    private boolean requiresSecureChannel;

    /**
     * Constructeur du filter
     */
    public AgentCnamAuthenticationFilter(boolean requiresSecureChannel) {
        super();
        this.requiresSecureChannel = requiresSecureChannel;
        // The same header supplies both the principal here and the details below, so the two
        // always hold the same value.
        setPrincipalRequestHeader(CTX_OIDC_HEADER);
        // With this turned off, a missing header gives a null principal instead of an exception,
        // which lets other authentication schemes handle the request.
        setExceptionIfHeaderMissing(false);
        setAuthenticationDetailsSource(r -> new OidcClaimSubAuthenticationContext(((HttpServletRequest) r).getHeader(CTX_OIDC_HEADER)));
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response,
                         final FilterChain chain) throws IOException, ServletException {

        // on récupère l'utilisateur pré-authentifié depuis l'entête de la requête.
        final String claimSub = (String) getPreAuthenticatedPrincipal((HttpServletRequest) request);

        //si on a pas de claim sub, cela veut dire que cela n'est pas un token bearless qui est présenté.
        //si la connexion n'est pas acceptée, on poursuit la chaîne sans authentifier.
        if (StringUtils.isEmpty(claimSub) || !isChannelAccepted(request)) {
            // The request continues unauthenticated, and later filters or access rules decide
            // whether it is refused.
            chain.doFilter(request, response);
        } else {
            // The parent reads the header again and runs the pre-authentication through the
            // authentication manager.
            super.doFilter(request, response, chain);
        }
    }

    // vérification du channel, si le protocole est HTTPS.
    private boolean isChannelAccepted(final ServletRequest request) {
        // When the flag is false, every request passes. When it is true, only requests the
        // container reports as secure pass, so plain HTTP requests are left unauthenticated.
        return !requiresSecureChannel || request.isSecure();
    }

    /**
     * This is the details object attached to the authentication token. It holds the raw header
     * value that was also used as the principal.
     */
    public static class OidcClaimSubAuthenticationContext {

        private final String oidcClaimSub;

        public OidcClaimSubAuthenticationContext(final String oidcClaimSub) {
            this.oidcClaimSub = oidcClaimSub;
        }

        public String getOidcClaimSub() {
            return oidcClaimSub;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            // This is consistent with equals because it uses the same single field. A null claim
            // hashes without error.
            return Objects.hash(oidcClaimSub);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // getClass is used rather than instanceof, so an instance of a subclass never equals
            // an instance of this class.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final OidcClaimSubAuthenticationContext other = (OidcClaimSubAuthenticationContext) obj;
            // This is value equality on the claim, so tokens built from the same header compare
            // equal, since token equality includes details. Two null claims are equal.
            return Objects.equals(oidcClaimSub, other.oidcClaimSub);
        }

    }

}
