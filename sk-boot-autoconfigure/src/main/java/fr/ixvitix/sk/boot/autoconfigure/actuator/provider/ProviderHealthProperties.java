package fr.ixvitix.sk.boot.autoconfigure.actuator.provider;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés {@code management.health.provider} : l'URL de santé de chaque service appelé, par nom
 */
@ConfigurationProperties(prefix = "management.health.provider")
public class ProviderHealthProperties {

    /**
     * Key is the service name and value its health URL; starts empty so an unconfigured prefix
     * gives an empty map rather than null.
     */
    private Map<String, String> urls = new HashMap<>();

    public Map<String, String> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }
}
