/*
 * An immutable ApplicationProfile holding only a name, used to pass the client application name to
 * the profile mapping.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v2;

import fr.ixvitix.sk.starter.security.web.core.profile.ApplicationProfile;

/**
 * Profil applicatif V2, portant le nom de l'application.
 */
public class AuthappV2Profile implements ApplicationProfile {
	private final String name;

	/*
	 * Constructeur.
	 */
	public AuthappV2Profile(final String name) {
		this.name = name;
	}

	@Override
	public String name() {
		return this.name;
	}


	/**
	 * Static factory that does the same as the constructor, handy when building the profile list
	 * inline.
	 */
	public static AuthappV2Profile of(final String name) {
		return new AuthappV2Profile(name);
	}
}
