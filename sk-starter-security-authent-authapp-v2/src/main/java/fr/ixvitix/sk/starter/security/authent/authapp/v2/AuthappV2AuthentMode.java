/*
 * Bundles the AuthApp-V2 header filter and its provider into one authentication mode named
 * "authapp-v2". It also returns Spring Security's username/password filter class as the standard
 * filter this mode's filter is tied to.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;

import javax.servlet.Filter;

import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Modalité d'authentification de type AuthApp-V2.
 */
public class AuthappV2AuthentMode implements AuthenticationMode {
	private final AuthappV2AuthenticationFilter filter;
	private final AuthappV2AuthenticationProvider provider;

	/*
	 * Constructeur.
	 */
	public AuthappV2AuthentMode(final AuthappV2AuthenticationFilter filter,
	 final AuthappV2AuthenticationProvider provider) {
		this.filter = filter;
		this.provider = provider;
	}

	@Override
	public String name() {
		return "authapp-v2";
	}

	@Override
	public AuthappV2AuthenticationFilter filter() {
		return this.filter;
	}

	@Override
	public AuthappV2AuthenticationProvider provider() {
		return this.provider;
	}

	@Override
	public Class<? extends Filter> beforeStandardFilter() {
		// The filter is positioned relative to the form-login filter, so a header token is in the
		// security context when the later filters run.
		return UsernamePasswordAuthenticationFilter.class;
	}
}
