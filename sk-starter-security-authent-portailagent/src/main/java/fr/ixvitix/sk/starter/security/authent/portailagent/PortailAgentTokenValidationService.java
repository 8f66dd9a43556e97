/*
 * Validates a portal agent token in two steps. First the OIDC client service checks the token's
 * issuer and RSA signature against the provider's keys. Then the claims verifier checks the claims
 * set that the first step returned. Any failure surfaces as BadCredentialsException.
 */
package fr.ixvitix.sk.starter.security.authent.portailagent;

import com.nimbusds.jose.proc.SimpleSecurityContext;
import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.jwt.proc.BadJWTException;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;

import java.net.URISyntaxException;
import java.text.ParseException;

import org.springframework.security.authentication.BadCredentialsException;

public class PortailAgentTokenValidationService {

    /** Vérifie la signature du jeton auprès du serveur OIDC */
    private PortailAgentOidcClientService portailAgentOidcClientService;

    /** Vérifie un jeton avec claims */
	private DefaultJWTClaimsVerifier<SimpleSecurityContext> defaultJWTClaimsVerifier;

    /**
     * Constructeur
     *
     * @param portailAgentOidcClientService
     * @param defaultJWTClaimsVerifier
     */
    public PortailAgentTokenValidationService(PortailAgentOidcClientService portailAgentOidcClientService
                                            , DefaultJWTClaimsVerifier<SimpleSecurityContext> defaultJWTClaimsVerifier) {
        this.portailAgentOidcClientService = portailAgentOidcClientService;
        this.defaultJWTClaimsVerifier = defaultJWTClaimsVerifier;
    }

    /**
     * Valide un jeton signé.
     * @param idToken
     */
    public void validateToken(JWT idToken){

        JWTClaimsSet claimSet = null;
        try {
            // The token is re-parsed as a SignedJWT from its original string so its signature can
            // be checked; an unsigned token makes SignedJWT.parse throw ParseException.
            claimSet = this.portailAgentOidcClientService.verifyIdToken(SignedJWT.parse(idToken.getParsedString()));

        } catch (URISyntaxException | ParseException e1) {
            throw new BadCredentialsException("Impossible de vérifier la signature du jeton");
        }

        try {
            SimpleSecurityContext simple = null;
            // The context passed is null, so only the verifier's configured expectations, such as
            // issuer, audience and required claims, decide the outcome.
            defaultJWTClaimsVerifier.verify(claimSet, simple);
        } catch (BadJWTException e) {
            // The verifier's message is appended directly, with no separator.
            throw new BadCredentialsException("Erreur lors de la vérification du JWTClaimsSet"+ e.getLocalizedMessage());
        }

    }
}
