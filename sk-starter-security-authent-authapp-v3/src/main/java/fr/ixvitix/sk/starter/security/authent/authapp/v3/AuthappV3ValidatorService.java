/*
 * Validates an authapp v3 token through the IAuthAppV3 library with the configured audiences and
 * key directory, and returns the application name it yields. Library exceptions are translated
 * into Spring Security authentication exceptions, each keeping the library message and cause.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v3;

import fr.ixvitix.securite.authapp.v3.constantes.ClaimEnum;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3ClaimInvalideException;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3Exception;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureInvalideException;
import fr.ixvitix.securite.authapp.v3.service.IAuthAppV3;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;

public class AuthappV3ValidatorService {

    private static final Logger LOGGER = LogManager.getLogger();

    private final List<String> acceptedAudienceClaims;

    private final String repertoireCle;

    private final IAuthAppV3 authappV3;

    public AuthappV3ValidatorService(final IAuthAppV3 authappV3, final List<String> acceptedAudienceClaims,
            final String repertoireCle) {
        this.authappV3 = authappV3;
        // A null audience list becomes an empty list; otherwise the list is wrapped read-only, so
        // this service cannot change the configured audiences.
        this.acceptedAudienceClaims = acceptedAudienceClaims == null ?
                Collections.emptyList() :
                Collections.unmodifiableList(acceptedAudienceClaims);
        this.repertoireCle = repertoireCle;
    }

    public String validateAndGetPrincipal(final String jetonAuthApp) {
        // The supplier defers reading the clock until the debug level is enabled.
        LOGGER.debug("[AuthAppV3ValidatorService][currentTimeMillis = {}]",
                System::currentTimeMillis);
        String nomAppli;
        try {
            nomAppli = authappV3.validerJeton(jetonAuthApp, acceptedAudienceClaims, repertoireCle);
            LOGGER.debug("[JETON_AUTHAPP OK]");
        } catch (final AuthAppv3Exception | AuthAppv3SignatureInvalideException e) {
            // Generic library errors and signature failures both become BadCredentialsException.
            throw new BadCredentialsException(e.getLocalizedMessage(), e);
        } catch (final AuthAppv3ClaimInvalideException e) {
            final ClaimEnum claimError = e.getClaimEnErreur();

            // Only an invalid expiration claim maps to CredentialsExpiredException; any other
            // invalid claim becomes BadCredentialsException.
            if (claimError == ClaimEnum.CLAIM_EXPIRATION_TIME) {
                throw new CredentialsExpiredException(e.getLocalizedMessage(), e);
            }

            throw new BadCredentialsException(e.getLocalizedMessage(), e);
        }

        return nomAppli;
    }
}
