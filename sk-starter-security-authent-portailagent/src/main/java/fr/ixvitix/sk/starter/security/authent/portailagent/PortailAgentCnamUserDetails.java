/*
 * Holds an agent's authorities as an immutable set, with no username or password. All four account
 * status checks return true, so these details never block the agent for expiry, lock or disabled
 * state.
 */
package fr.ixvitix.sk.starter.security.authent.portailagent;

import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Agent authentifié par le Portail agent : ses autorités sont les libellés de ses profils Passeport RNH
 */
public class PortailAgentCnamUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;

	private final Set<? extends GrantedAuthority> authorities;

	public PortailAgentCnamUserDetails(Set<? extends GrantedAuthority> authorities) {
		// Set.copyOf throws a NullPointerException on a null set or a null element, and later
		// changes to the caller's set do not reach this one.
		this.authorities = Set.copyOf(authorities);
	}

	@Override
	public Set<? extends GrantedAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public String getPassword() {
		// No password is kept for this agent.
		return null;
	}

	@Override
	public String getUsername() {
		// The agent has no username here.
		return null;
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
