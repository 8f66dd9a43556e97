package fr.ixvitix.sk.starter.kafka.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés {@code sk.kafka.bus} : les en-têtes ajoutés à chaque message produit sur le bus
 */
@ConfigurationProperties(prefix = "sk.kafka.bus")
public class KafkaBusProperties {

	/**
	 * Defaults to an empty map, so no headers are added when the property is unset. The setter
	 * replaces the map as a whole.
	 */
	private Map<String, String> header = new HashMap<>();

	public Map<String, String> getHeader() {
		return header;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}
}
