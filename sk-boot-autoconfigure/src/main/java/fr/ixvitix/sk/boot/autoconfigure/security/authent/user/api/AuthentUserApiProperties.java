/*
 * Holds a single flag, bound from sk.security.authent.user-api.enabled.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.user.api;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés {@code sk.security.authent.user-api} : exposition de l'API de l'utilisateur connecté
 */
@ConfigurationProperties(prefix = "sk.security.authent.user-api")
public class AuthentUserApiProperties {

    /**
     * Defaults to true, so the flag is on when the property is absent.
     */
    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
