/*
 * Binds the sk.security.authent-mode.oauth2 settings, which the OAuth2 auto-configuration reads
 * when it builds its filter and validator.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.oauth2;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * Les propriétés OAuth 2 de sk.security.authent-mode.oauth2
 *
 */
@ConfigurationProperties(prefix = "sk.security.authent-mode.oauth2")     
@Validated
public class AuthentModeOAuth2Properties {

    @NotNull private String idpUrl;
    /**
     * Exiger un canal sécurisé pour les requêtes. Par défaut, false.
     */
    private boolean requiredSecureChannel = false;

    public void setIdpUrl(String idpUrl) {
		this.idpUrl = idpUrl;
	}
    
    public void setRequiredSecureChannel(boolean requiredSecureChannel) {
    	this.requiredSecureChannel = requiredSecureChannel;
	}

	/**
	 * Passed to the OAuth2AuthenticationFilter constructor when the filter registration bean is
	 * created.
	 */
	public boolean isRequiredSecureChannel() {
    	return this.requiredSecureChannel;
    }

	/**
	 * Given to OAuth2ValidatorService as its identity provider address.
	 */
	public String getIdpUrl() {
		return idpUrl;
	}

}
