/*
 * Turns an AuthappV3AuthenticationToken into an authenticated token: the validator checks the raw
 * header value and returns the client application name, which ProfilesMappingService maps to
 * authorities through an AuthappV3Profile.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v3;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;

public class AuthappV3AuthenticationProvider implements AuthenticationProvider {

    private final AuthappV3ValidatorService authappV3Service;
    private final ProfilesMappingService mappingService;

    public AuthappV3AuthenticationProvider(final AuthappV3ValidatorService authappV3Service,
            final ProfilesMappingService mappingService) {
        this.authappV3Service = authappV3Service;
        this.mappingService = mappingService;
    }

    @Override
    public Authentication authenticate(final Authentication token) throws AuthenticationException {
        // The credentials are the header string set by the filter; validation failures propagate
        // as BadCredentialsException or CredentialsExpiredException, and no token is returned.
        final String applicationCliente = authappV3Service.validateAndGetPrincipal((String) token.getCredentials());

        final Collection<AuthorityWithPerimeter> authorities = mappingService
                .authorities(Arrays.asList(AuthappV3Profile.of(applicationCliente)));

        // The three-argument constructor marks the result authenticated; the User carries an empty
        // password and its own copy of the authorities, while the token gets the mapped collection
        // itself.
        return new UsernamePasswordAuthenticationToken(
                User.withUsername(applicationCliente).password("")
                        .authorities(new ArrayList<>(authorities)).build(),
                "", authorities);
    }

    @Override
    public boolean supports(final Class<?> authenticationToken) {
        return AuthappV3AuthenticationToken.class.isAssignableFrom(authenticationToken);
    }
}
