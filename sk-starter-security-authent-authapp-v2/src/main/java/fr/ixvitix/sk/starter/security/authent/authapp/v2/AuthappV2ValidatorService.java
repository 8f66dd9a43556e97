/*
 * Builds an AuthAppVerification once from a key directory. It then verifies Base64 AuthApp tokens
 * with it and returns the application name each token carries. Library exceptions are turned into
 * Spring Security authentication exceptions, so callers only see standard failure types.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import fr.ixvitix.securite.authapp.AuthAppVerification;
import fr.ixvitix.securite.authapp.exception.AuthAppException;
import fr.ixvitix.securite.authapp.exception.ExpiredTokenAuthAppException;
import fr.ixvitix.securite.authapp.exception.InavalidTokenAuthAppException;
import fr.ixvitix.securite.authapp.provider.FichierAuthAppProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;

/**
 * Service de validation de jeton AuthApp-V2.
 */
public class AuthappV2ValidatorService {
	private static final Logger LOGGER = LogManager.getLogger();

	private final AuthAppVerification authAppVerification;

	public AuthappV2ValidatorService(final String repertoireCle) {
		// Créer le vérificateur à partir du répertoire des clés
		try {
			this.authAppVerification =
				new AuthAppVerification(new FichierAuthAppProvider(repertoireCle));
		} catch (AuthAppException e) {
			// If the keys fail to load, construction stops with an AuthenticationServiceException
			// that has an empty message and keeps the original cause.
			throw new AuthenticationServiceException("", e);
		}
	}

	/*
	 * Valider le jeton d'authentification, et renvoyer le nom de l'application
	 * (ou lever une exception).
	 */
	public String validateAndGetPrincipal(final String jetonAuthApp) {

		// Passing a method reference makes the timestamp lazy, so currentTimeMillis is only called
		// when debug logging is enabled.
		LOGGER.debug("[AuthAppV2ValidatorService][currentTimeMillis = {}]",
			System::currentTimeMillis);

		// Each library exception maps to a Spring one: AuthAppException becomes
		// AuthenticationServiceException, expiry becomes CredentialsExpiredException, and an
		// invalid token becomes BadCredentialsException. Each keeps the cause.
		try {
			final String nomAppli = this.authAppVerification.VerifierJetonB64(jetonAuthApp);
			LOGGER.debug("[JETON_AUTHAPP OK]");

			return nomAppli;
		} catch (AuthAppException e) {
			throw new AuthenticationServiceException("", e);
		} catch (ExpiredTokenAuthAppException e) {
			throw new CredentialsExpiredException("", e);
		} catch (InavalidTokenAuthAppException e) {
			throw new BadCredentialsException("", e);
		}
	}
}
