/*
 * Turns a token's credentials into an authenticated Spring user. The validator service checks the
 * Base64 AuthApp token and returns the client application name. That name is wrapped in an
 * AuthappV2Profile, and ProfilesMappingService maps it to authorities. The result is returned as a
 * UsernamePasswordAuthenticationToken. A failed validation comes out as the Spring authentication
 * exception the validator throws, so no token is returned in that case.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * Provider AuthApp-V2.
 *
 */
public class AuthappV2AuthenticationProvider implements AuthenticationProvider {
	private final AuthappV2ValidatorService authappV2Service;
	private final ProfilesMappingService mappingService;

	/*
	 * Constructeur.
	 */
	public AuthappV2AuthenticationProvider(final AuthappV2ValidatorService authappV2Service,
	 final ProfilesMappingService mappingService) {
		this.authappV2Service = authappV2Service;
		this.mappingService = mappingService;
	}

	@Override
	public Authentication authenticate(final Authentication token) throws AuthenticationException {
		// Valider le jeton et obtenir le nom de l'application cliente
		String applicationCliente = authappV2Service.validateAndGetPrincipal((String) token.getCredentials());

    // Faire la correspondance avec les profils applicatifs
    Collection<AuthorityWithPerimeter> authorities = mappingService.authorities(Arrays.asList(AuthappV2Profile.of(applicationCliente)));

    // The username is the application name, with an empty password. The same authorities go on
    // both the User and the returned token, whose credentials are an empty string. Because the
    // three-argument constructor is used, the token is marked authenticated.
    return new UsernamePasswordAuthenticationToken(
    		User.withUsername(applicationCliente).password("")
    			.authorities(new ArrayList<GrantedAuthority>(authorities)).build(),
    			"",
    			authorities);
	}

	@Override
	public boolean supports(final Class<?> authenticationToken) {
		// Only AuthappV2AuthenticationToken and its subclasses are accepted, so any other token
		// type is not handled by this provider.
		return AuthappV2AuthenticationToken.class.isAssignableFrom(authenticationToken);
	}
}
