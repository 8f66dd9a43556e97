/*
 * Wraps a client application name as an ApplicationProfile, the form ProfilesMappingService takes
 * to derive authorities; of is a shorthand for the constructor.
 */
package fr.ixvitix.sk.starter.security.authent.authapp.v3;

import fr.ixvitix.sk.starter.security.web.core.profile.ApplicationProfile;

public class AuthappV3Profile implements ApplicationProfile {

    private final String name;

    public AuthappV3Profile(final String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    public static AuthappV3Profile of(final String name) {
        return new AuthappV3Profile(name);
    }
}
