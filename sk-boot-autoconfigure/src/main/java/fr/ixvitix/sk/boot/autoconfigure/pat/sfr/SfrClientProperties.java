/*
 * Binds the sk.pat.sfr.client settings, and the SFR client post-processor also reads these
 * constants directly, using PROPERTY_BASE_PACKAGE as its key and DEFAULT_BASE_PACKAGE when that
 * key is absent.
 */
package fr.ixvitix.sk.boot.autoconfigure.pat.sfr;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = SfrClientProperties.PROPERTIES_PREFIX)
public class SfrClientProperties {
	public static final String PROPERTIES_PREFIX = "sk.pat.sfr.client";
	public static final String DEFAULT_BASE_PACKAGE = "fr.ixvitix";
	/**
	 * Resolves to sk.pat.sfr.client.base-package.
	 */
	public static final String PROPERTY_BASE_PACKAGE = PROPERTIES_PREFIX + ".base-package";
	
	/** Package de base pour scanner les interfaces @SfrClient . (Par défaut fr.ixvitix) */
	private String basePackage = DEFAULT_BASE_PACKAGE;
	
	public String getBasePackage() {
		return basePackage;
	}
	public void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}
	
}
