/*
 * Bundles the OAuth2 filter and provider under the mode name "oauth2", returning the same two
 * instances on every call. The filter stores an OAuth2AuthenticationToken holding the raw
 * Authorization header when its checks pass. The provider accepts that token type, validates the
 * header and turns the client application it names into authorities.
 */
package fr.ixvitix.sk.starter.security.authent.oauth2;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;

import javax.servlet.Filter;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class OAuth2AuthentMode implements AuthenticationMode {

    private final OAuth2AuthenticationFilter filter;
    private final OAuth2AuthenticationProvider provider;

    public OAuth2AuthentMode(final OAuth2AuthenticationFilter filter, final OAuth2AuthenticationProvider provider) {
        this.filter = filter;
        this.provider = provider;
    }

    @Override
    public String name() {
        return "oauth2";
    }

    @Override
    public Filter filter() {
        return this.filter;
    }

    @Override
    public AuthenticationProvider provider() {
        return this.provider;
    }

    @Override
    public Class<? extends Filter> beforeStandardFilter() {
        return UsernamePasswordAuthenticationFilter.class;
    }
}
