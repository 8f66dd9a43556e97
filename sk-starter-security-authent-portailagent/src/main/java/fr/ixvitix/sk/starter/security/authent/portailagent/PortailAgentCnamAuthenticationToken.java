package fr.ixvitix.sk.starter.security.authent.portailagent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentification d'un agent par le Portail agent : la valeur de l'en-tête {@code cnam-token}
 * ({@code {"token":"<id_token>"}}), puis les autorités que le fournisseur d'authentification lui donne.
 */
public class PortailAgentCnamAuthenticationToken extends AbstractAuthenticationToken {

	private static final long serialVersionUID = 1L;

	private final String jeton;
	private Collection<GrantedAuthority> authorities = Collections.emptyList();

	public PortailAgentCnamAuthenticationToken(String jeton) {
		// There are no authorities at construction; getAuthorities returns the field below instead
		// of the parent's list.
		super(null);
		this.jeton = jeton;
	}

	@Override
	public Object getCredentials() {
		// Credentials and principal are both the raw header value.
		return jeton;
	}

	@Override
	public Object getPrincipal() {
		return jeton;
	}

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	/**
	 * Donne à l'agent ses autorités : il est alors authentifié
	 */
	public void setAuthorities(Collection<? extends GrantedAuthority> authorities) {
		// The authorities are copied into an unmodifiable list, so later changes to the caller's
		// collection are not seen. A null argument throws.
		this.authorities = Collections.unmodifiableList(new ArrayList<>(authorities));
		// The token becomes authenticated only once authorities are set, even when the collection
		// is empty.
		setAuthenticated(true);
	}
}
