package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v2;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * requiredSecureChannel defaults to false, so plain HTTP is accepted unless it is turned on. A
 * null publicKeysDir fails binding validation.
 */
@ConfigurationProperties(prefix="sk.security.authent-mode.authapp-v2")
@Validated
public class AuthentModeAuthappV2Properties {
	
	/** Indique si un contexte securise (canal HTTPS) est obligatoire. Par defaut non */
	private boolean requiredSecureChannel = false;
	
	/** Repertoire où sont déposées les clés publiques authapp */
	@NotNull
	private String publicKeysDir;
	
	
	public String getPublicKeysDir() {
		return publicKeysDir;
	}
	
	public void setPublicKeysDir(String publicKeysDir) {
		this.publicKeysDir = publicKeysDir;
	}
	
	public boolean isRequiredSecureChannel() {
		return requiredSecureChannel;
	}

	public void setRequiredSecureChannel(boolean requiredSecureChannel) {
		this.requiredSecureChannel = requiredSecureChannel;
	}
}
