package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import java.util.Objects;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * Jeton d'authentification AuthApp-V2, portant le jeton AuthApp en Base64.
 */
public class AuthappV2AuthenticationToken extends AbstractAuthenticationToken {

	private static final long serialVersionUID = 8406439170799763876L;

	private final String jetonAuthAppB64;

	/*
	 * Constructeur.
	 */
	public AuthappV2AuthenticationToken(final String jetonAuthAppB64) {
		// No authorities: this token only carries the raw credential until the provider replaces
		// it.
		super(null);
		super.setAuthenticated(false);
		this.jetonAuthAppB64 = jetonAuthAppB64;
	}

	@Override
	public Object getCredentials() {
		return this.jetonAuthAppB64;
	}

	/*
	 * Le jeton AuthApp ne fournit pas de contexte utilisateur.
	 */
	@Override
	public Object getPrincipal() {
		// There is no principal before validation; the application name is known only after the
		// provider runs.
		return null;
	}

	@Override
	public void setAuthenticated(final boolean authenticated) {
		// Il est impossible qu'un jeton auth-app ait le statut authentifié
		if (this.isAuthenticated()) {
			// Once authenticated, the token can never change state through this method.
			throw new IllegalArgumentException("AuthAppV3AuthenticationToken ne peut pas passer à authenticated");
		}

		// Any call, including setAuthenticated(true), leaves the token unauthenticated.
		super.setAuthenticated(false);
	}

	// Redéfinition de hashCode et equals pour permettre la comparaison de deux tokens

	@Override
	public int hashCode() {
		// The hash uses only the token string. This stays consistent with equals, which also
		// requires equal token strings.
		return Objects.hash(jetonAuthAppB64);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		AuthappV2AuthenticationToken other = (AuthappV2AuthenticationToken) obj;
		return Objects.equals(jetonAuthAppB64, other.jetonAuthAppB64);
	}
}
