/*
 * Authenticates an OAuth2AuthenticationToken in two steps. OAuth2ValidatorService validates the
 * raw header the token carries and returns the client application name. That name, wrapped as an
 * OAuth2Profile, is then mapped to authorities through ProfilesMappingService. The result is a
 * UsernamePasswordAuthenticationToken whose principal is a User named after the application.
 */
package fr.ixvitix.sk.starter.security.authent.oauth2;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;

public class OAuth2AuthenticationProvider implements AuthenticationProvider {

    private final OAuth2ValidatorService oauth2Service;
    private final ProfilesMappingService mappingService;

    public OAuth2AuthenticationProvider(final OAuth2ValidatorService oauth2Validator,
            final ProfilesMappingService mappingService) {
        this.oauth2Service = oauth2Validator;
        this.mappingService = mappingService;
    }

    @Override
    public Authentication authenticate(final Authentication token) throws AuthenticationException {
        // Credentials hold the whole header value, such as "Bearer <jwt>". A decoding failure, or
        // a missing authorizations claim or app entry, comes out of this call as
        // BadCredentialsException.
        String applicationCliente = this.oauth2Service.validateAndGetPrincipal((String) token.getCredentials());
        Collection<AuthorityWithPerimeter> authorities = this.mappingService
                .authorities(Collections.singletonList(OAuth2Profile.of(applicationCliente)));

        // The empty password and credentials keep the JWT out of the returned token, and the same
        // authorities are set on both the User and the token.
        return new UsernamePasswordAuthenticationToken(
                User.withUsername(applicationCliente)
                        .password("")
                        .authorities(new ArrayList<>(authorities))
                        .build(),
                "",
                authorities);
    }

    @Override
    public boolean supports(final Class<?> authentication) {
        return OAuth2AuthenticationToken.class.isAssignableFrom(authentication);
    }
}
