package fr.ixvitix.sk.starter.security.authent.oauth2;

import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.proc.DefaultJOSEObjectTypeVerifier;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtDecoders;
import org.springframework.security.oauth2.jwt.JwtException;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;

/**
 * Valide les jetons OAuth2 (JWT) émis par l'IDP et en extrait l'application cliente.
 */
public class OAuth2ValidatorService {

    private static final Logger LOGGER = LogManager.getLogger();

    private final NimbusJwtDecoder jwtDecoder;

    /**
     * Crée le décodeur à partir de l'issuer OIDC, puis ajoute par introspection le type "at+JWT" aux types de
     * jeton acceptés par le processeur JWT interne du décodeur.
     *
     * @param idpUrl
     *            URL de l'IDP (issuer OIDC) associé au validateur de jeton.
     */
    public OAuth2ValidatorService(final String idpUrl) {

        // Création du décodeur associé à l'IDP
        this.jwtDecoder = (NimbusJwtDecoder) JwtDecoders.fromOidcIssuerLocation(idpUrl);

        // Ajoute le at+JWT à la liste des types de jeton autorisés
        try {
            // This relies on NimbusJwtDecoder's private field name. If it is renamed, construction
            // fails with a SecurityException. The issuer metadata has already been fetched above,
            // so the IDP must be reachable at construction.
            Field jwtProcessorField = this.jwtDecoder.getClass().getDeclaredField("jwtProcessor");
            jwtProcessorField.setAccessible(true);
            DefaultJWTProcessor<?> jwtProcessor = (DefaultJWTProcessor<?>) jwtProcessorField.get(this.jwtDecoder);
            // This replaces the default verifier, so afterwards only a typ header of "at+JWT" is
            // accepted. Tokens typed "JWT", or with no typ, are rejected.
            jwtProcessor.setJWSTypeVerifier(new DefaultJOSEObjectTypeVerifier<>(new JOSEObjectType("at+JWT")));
        }
        catch (ReflectiveOperationException e) {
            throw new SecurityException("Failed to register \"at+JWT\" as a valid JWT type", e);
        }
    }

    /**
     * Returns the first "app" value from the "authorizations" claim. Any rejection is thrown as
     * BadCredentialsException.
     */
    public String validateAndGetPrincipal(final String jetonOauth2B64) {

        LOGGER.debug("[OAuth2ValidatorService][currentTimeMillis = {}]", () -> System.currentTimeMillis());

        try {
            // The input is "scheme token", e.g. "Bearer abc.def.ghi" gives "abc.def.ghi".
            String token = jetonOauth2B64.split(" ")[1];
            Jwt jwt = this.jwtDecoder.decode(token);

            if (!jwt.hasClaim("authorizations")) {
                throw new BadCredentialsException("Pas de claim authorizations dans le jeton");
            }

            // The claim is read as a list of objects. Entries without "app" are ignored below.
            List<Map<String, Object>> authorizations = jwt.getClaim("authorizations");
            List<String> applications = authorizations.stream().filter(a -> a.containsKey("app"))
                    .map(a -> (String) a.get("app"))
                    .collect(Collectors.toList());

            if (applications.isEmpty()) {
                throw new BadCredentialsException("Pas d'application définie dans les authorizations du jeton");
            }

            // Claim order decides: with [a, b], "a" is used and the rest is only logged.
            String application = applications.get(0);
            if (applications.size() > 1) {
                LOGGER.info("Plusieurs applications recues dans le jeton: {}, prise en compte de {}", applications,
                        application);
            }

            return application;
        }
        catch (JwtException e) {
            // Signature, expiry, issuer or typ failures all become BadCredentialsException.
            throw new BadCredentialsException("Erreur de decodage du jeton", e);
        }
    }
}
