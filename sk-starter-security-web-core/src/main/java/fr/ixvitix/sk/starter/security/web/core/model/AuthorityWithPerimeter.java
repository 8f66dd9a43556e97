/*
 * Models a granted authority limited to a set of perimeters. The public constructor requires a
 * non-blank authority and stores a read-only view of the perimeters, or an empty set when none are
 * given. of() builds an instance from varargs. Equality and hashing use both the authority and its
 * perimeters, so the same authority with different perimeters gives distinct set elements.
 */
package fr.ixvitix.sk.starter.security.web.core.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

public class AuthorityWithPerimeter implements GrantedAuthority {

	private static final long serialVersionUID = -2918650588173682613L;

	private final String authority;

	private final Set<String> perimeters;

	/**
	 * Leaves both fields null, so getPerimeters() can return null only for instances made this
	 * way.
	 */
	@SuppressWarnings("unused")
	private AuthorityWithPerimeter() {
		// Constructeur sans argument, attributs nuls.
		this.authority = null;
		this.perimeters = null;
	}

	/**
	 * @param authority
	 *            non null et non vide
	 * @param perimeters
	 *            Default to empty set if null.
	 */
	public AuthorityWithPerimeter(String authority, Set<String> perimeters) {
		Assert.hasText(authority, "Une authority doit être non vide");
		this.authority = authority;
		// This is a view, not a copy, so later changes the caller makes to the passed set show
		// through here.
		this.perimeters = perimeters == null ? Collections.emptySet() : Collections.unmodifiableSet(perimeters);
	}

	public static AuthorityWithPerimeter of (String authority, String... perimeter) {
		// of("ROLE_A") has no perimeters, so it passes null and gets an empty set. of("ROLE_A",
		// "P1", "P1") keeps a single P1. A null varargs array throws here.
		final Set<String> perimeters = perimeter.length == 0 ? null : new HashSet<>(Arrays.asList(perimeter));
		return new AuthorityWithPerimeter(authority, perimeters);
	}

	@Override
	public String getAuthority() { return authority; }

	public Set<String> getPerimeters() { return perimeters; }

	@Override
	public String toString() { return String.format("GrantedAuthorityWithPerimeter [authority=%s, perimeters=%s]", authority, perimeters); }

	@Override
	public int hashCode() { return Objects.hash(authority, perimeters); }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// An exact class match is required, so a subclass instance never equals a base instance
		// with the same fields.
		if (getClass() != obj.getClass()) return false;
		final AuthorityWithPerimeter other = (AuthorityWithPerimeter) obj;
		// Set equality ignores order, and an empty set obtained from null equals an explicitly
		// given empty set.
		return Objects.equals(authority, other.authority) && Objects.equals(perimeters, other.perimeters);
	}
}
