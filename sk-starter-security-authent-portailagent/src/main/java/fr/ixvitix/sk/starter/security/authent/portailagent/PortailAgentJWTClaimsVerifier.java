/*
 * Configures a claims check for portal agent JWTs: the token's issuer, audience and azp must match
 * the constructor's values, and sub, iat and exp must be present.
 */
package fr.ixvitix.sk.starter.security.authent.portailagent;

import com.nimbusds.jose.proc.SimpleSecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Vérificateur des claims des jetons JWT du portail agent.
 *
 */
public class PortailAgentJWTClaimsVerifier extends DefaultJWTClaimsVerifier<SimpleSecurityContext>{

    /**
     * Constructeur
     *
     * @param issuer
     * @param audience
     * @param clientID
     */
    public PortailAgentJWTClaimsVerifier(String issuer, List<String> audience, String clientID){

        // Claims in the built set must match exactly, while names in the second set only need to
        // exist.
        super(new JWTClaimsSet.Builder()
                .issuer(issuer)
                .audience(audience)
                .claim("azp", clientID)
                .build(),
        new HashSet<>(Arrays.asList("sub", "iat", "exp")));

    }
}
