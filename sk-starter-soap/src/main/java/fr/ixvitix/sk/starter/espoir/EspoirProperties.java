package fr.ixvitix.sk.starter.espoir;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés {@code sk.espoir} : les propriétés transmises au handler client ESPOIR
 * (par exemple {@code sk.espoir.properties.espoir.from})
 */
@ConfigurationProperties(prefix = "sk.espoir")
public class EspoirProperties {

    /**
     * Bound from sk.espoir.properties.*. For example, sk.espoir.properties.espoir.from gives the
     * key "espoir.from". Empty by default.
     */
    private Map<String, String> properties = new HashMap<>();

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
