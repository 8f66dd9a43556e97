/*
 * Unauthenticated request token that carries only the raw Authorization header as its credentials,
 * with no principal and an empty authority list. Its hash code depends only on that header.
 */
package fr.ixvitix.sk.starter.security.authent.oauth2;

import java.util.Objects;

import org.springframework.security.authentication.AbstractAuthenticationToken;

public class OAuth2AuthenticationToken extends AbstractAuthenticationToken {

    private final String jetonOauth2B64;

    public OAuth2AuthenticationToken(String jetonOauth2B64) {
        super(null);
        this.jetonOauth2B64 = jetonOauth2B64;
    }

    @Override
    public Object getCredentials() {
        return jetonOauth2B64;
    }

    @Override
    public Object getPrincipal() {
        return null;
    }

    @Override
    public void setAuthenticated(final boolean authenticated) {
        if (this.isAuthenticated()) {
            throw new IllegalArgumentException("OAuth2AuthenticationToken ne peut pas passer à authenticated");
        }
        super.setAuthenticated(false);
    }

    @Override
    public int hashCode() {
        return Objects.hash(jetonOauth2B64);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The base class comparison runs first, and the exact-class check and header comparison
        // below are added on top of it.
        if (!super.equals(obj)) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        OAuth2AuthenticationToken other = (OAuth2AuthenticationToken) obj;
        return Objects.equals(jetonOauth2B64, other.jetonOauth2B64);
    }
}
