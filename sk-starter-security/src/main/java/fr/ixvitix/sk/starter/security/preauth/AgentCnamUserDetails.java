/*
 * Holds a pre-authenticated agent's identifier and an immutable set of authorities, each limited
 * to a set of perimeters. hasAuthorityForPerimeter combines the authority name with those
 * perimeters. The account status checks all return true and the password is null.
 */
package fr.ixvitix.sk.starter.security.preauth;

import fr.ixvitix.sk.starter.security.web.core.model.AuthorityWithPerimeter;
import fr.ixvitix.sk.starter.security.web.core.model.UserDetailsWithPerimeters;

import java.util.Set;

/**
 * Agent CNAM pré-authentifié : son identifiant et ses autorités, chacune valable sur ses périmètres (sur tous
 * s'il n'en a aucun).
 */
public class AgentCnamUserDetails implements UserDetailsWithPerimeters {

    private static final long serialVersionUID = 1L;

    private final String username;
    private final Set<AuthorityWithPerimeter> authorities;

    public AgentCnamUserDetails(String username, Set<AuthorityWithPerimeter> authorities) {
        this.username = username;
        // Set.copyOf rejects a null set or null element with a NullPointerException, and it
        // detaches the stored set from the caller's.
        this.authorities = Set.copyOf(authorities);
    }

    @Override
    public boolean hasAuthorityForPerimeter(String authority, String perimeter) {
        // The name must match exactly (equals). An empty perimeter set grants the authority
        // everywhere. With authority "A" on {"P1","P2"}, ("A","P1") is true and ("A","P3") is
        // false; with "A" on {}, ("A","P3") is true.
        return authorities.stream().anyMatch(a -> a.getAuthority().equals(authority)
                && (a.getPerimeters().isEmpty() || a.getPerimeters().contains(perimeter)));
    }

    @Override
    public Set<AuthorityWithPerimeter> getAuthorities() {
        return authorities;
    }

    @Override
    public String getPassword() {
        // No password is kept for this agent.
        return null;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
