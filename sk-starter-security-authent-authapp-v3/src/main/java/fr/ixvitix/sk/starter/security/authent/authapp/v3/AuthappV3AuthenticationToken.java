/*
 * Holds the raw authapp header value as credentials, with no principal and no authorities, and
 * stays unauthenticated for its whole life.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v3;

import java.util.Objects;

import org.springframework.security.authentication.AbstractAuthenticationToken;

public class AuthappV3AuthenticationToken extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 1631492175595668977L;
    private final String jetonAuthAppB64;

    public AuthappV3AuthenticationToken(final String jetonAuthAppB64) {
        // A null authority list leaves the token with an empty authority collection.
        super(null);
        super.setAuthenticated(false);
        this.jetonAuthAppB64 = jetonAuthAppB64;
    }

    @Override
    public Object getCredentials() {
        return jetonAuthAppB64;
    }

    @Override
    public Object getPrincipal() {
        return null;
    }

    @Override
    public void setAuthenticated(final boolean authenticated) {
        // Whatever argument is passed, the flag ends up false; the constructor already set it
        // false, so the token stays unauthenticated.
        if (this.isAuthenticated()) {
            throw new IllegalArgumentException("AuthAppV3AuthenticationToken ne peut pas passer à authenticated");
        }

        super.setAuthenticated(false);
    }

    @Override
    public int hashCode() {
        return Objects.hash(jetonAuthAppB64);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // super.equals compares the inherited fields and returns false for null, so getClass below
        // never sees null; hashCode uses only the header value, which equal tokens share.
        if (!super.equals(obj)) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final AuthappV3AuthenticationToken other = (AuthappV3AuthenticationToken) obj;

        return Objects.equals(jetonAuthAppB64, other.jetonAuthAppB64);
    }
}
