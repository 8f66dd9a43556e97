/*
 * Groups the header filter and the token provider of the authapp-v3 mode into one
 * AuthenticationMode, so both pieces are registered together under a single name.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v3;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;

import javax.servlet.Filter;

import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class AuthappV3AuthentMode implements AuthenticationMode {

    private final AuthappV3AuthenticationFilter filter;
    private final AuthappV3AuthenticationProvider provider;

    public AuthappV3AuthentMode(AuthappV3AuthenticationFilter filter, AuthappV3AuthenticationProvider provider) {
        this.filter = filter;
        this.provider = provider;
    }

    @Override public String name() {
        return "authapp-v3";
    }

    @Override public AuthappV3AuthenticationFilter filter() {
        return filter;
    }

    @Override public AuthappV3AuthenticationProvider provider() {
        return provider;
    }

    /**
     * Gives UsernamePasswordAuthenticationFilter as the standard filter class that this mode's
     * filter is positioned against in the chain.
     */
    @Override public Class<? extends Filter> beforeStandardFilter() {
        return UsernamePasswordAuthenticationFilter.class;
    }
}
