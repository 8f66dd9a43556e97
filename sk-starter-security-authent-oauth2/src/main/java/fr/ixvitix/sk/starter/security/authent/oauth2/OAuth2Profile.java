/*
 * Wraps a client application name as an ApplicationProfile so the provider can ask
 * ProfilesMappingService for that application's authorities; of is shorthand for the constructor.
 */
package fr.ixvitix.sk.starter.security.authent.oauth2;

import fr.ixvitix.sk.starter.security.web.core.profile.ApplicationProfile;

public class OAuth2Profile implements ApplicationProfile {

    private final String name;

    public OAuth2Profile(final String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return this.name;
    }

    public static OAuth2Profile of(final String name) {
        return new OAuth2Profile(name);
    }
}
