package fr.ixvitix.sk.starter.security.web.core.authent;

import java.util.Optional;

import javax.servlet.Filter;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/** Un filtre et <i>AuthenticationProvider</i> d'authentification self-service. */
public interface AuthenticationMode {

	/** L'identifiant unique du mode d'authentification.
	 * @return le nom */
	String name();

	/** Le <i>filtre</i> supporté par l'authent.
	 * @return le filtre */
	Filter filter();

	/** L'<i>AuthenticationProvider</i> supporté par l'authent.
	 * @return le provider */
	AuthenticationProvider provider();

	/** Le filtre standard de la chaîne des filtres devant lequel ce filtre doit être positionné.
	 * @return la classe fille de Filter */
	Class<? extends Filter> beforeStandardFilter();

	/** Le nom de header sur lequel vérifier un jeton CSRF avant de déléguer l'authentification.
	 * @return un Optional vide pour ne pas exiger le header, sinon le nom du header */
	default Optional<String> headerRequiringCsrfCheck() { return Optional.empty(); }

	/** L'AuthenticationManager temporaire par défaut, typiquement pour l'instanciation du filtre lié à ce provider. Il doit être <b>remplacé</b> par
	 * l'AuthenticationManager final ; toute authentification par ce manager lève une exception.
	 * @return manager temporaire */
	default AuthenticationManager noopManager() {
		// Each call builds a new stateless placeholder. Every authenticate call throws
		// IllegalStateException rather than an AuthenticationException, so code that catches only
		// AuthenticationException will not treat it as a rejected login. The filter must get the
		// final manager before any request is authenticated.
		return new AuthenticationManager() {
			@Override
			public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
				throw new IllegalStateException(
						String.format("l'AuthenticationManager temporaire associé par défaut lors de la construction du filtre %s doit être modifié par l'AuthenticationManager final",
								getClass().getSimpleName()));
			}
		};
	}
}
