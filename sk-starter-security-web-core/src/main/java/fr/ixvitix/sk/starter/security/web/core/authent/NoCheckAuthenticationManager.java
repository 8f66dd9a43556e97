/*
 * Accepts any username/password token without checking the credentials. It returns a new
 * three-argument token, which is therefore marked authenticated, whose principal is a User built
 * from the submitted name and password and from the authorities given by the overridable
 * getAuthorities().
 */
package fr.ixvitix.sk.starter.security.web.core.authent;

import java.util.Collections;
import java.util.List;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class NoCheckAuthenticationManager implements AuthenticationManager {

	@Override
	public Authentication authenticate(Authentication authentication) {

		if (authentication instanceof UsernamePasswordAuthenticationToken) {
			// The credentials must be a String, or the cast fails. User's build rejects a null
			// password and a null or empty name.
			return new UsernamePasswordAuthenticationToken(
				User.withUsername(authentication.getName()).password((String) authentication.getCredentials()).authorities(getAuthorities()).build(),
				authentication.getCredentials(), getAuthorities());
		}
		// Any other kind of token yields null rather than an authentication.
		return null;
	}

	/**
	 * Empty by default, so users get no authority unless a subclass overrides this. It is called
	 * twice, once for the User and once for the token.
	 */
	protected List<GrantedAuthority> getAuthorities() { return Collections.emptyList(); }
}
