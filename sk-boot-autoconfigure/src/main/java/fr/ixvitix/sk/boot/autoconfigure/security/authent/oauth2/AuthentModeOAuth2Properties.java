/*
 * Holds the OAuth2 authent-mode settings. @Validated rejects binding when idpUrl or
 * acceptedAudienceClaims is null, and requiredSecureChannel defaults to false.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.oauth2;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "sk.security.authent-mode.oauth2")
@Validated
public class AuthentModeOAuth2Properties {

    /**
     * Setting this property is also the condition that enables the OAuth2 auto-configuration; its
     * value is passed unchanged to OAuth2ValidatorService.
     */
    @NotNull private String idpUrl;
    private boolean requiredSecureChannel = false;
    @NotNull private List<String> acceptedAudienceClaims;

    public void setIdpUrl(String idpUrl) {
        this.idpUrl = idpUrl;
    }

    public String getIdpUrl() {
        return idpUrl;
    }

    public void setRequiredSecureChannel(boolean requiredSecureChannel) {
        this.requiredSecureChannel = requiredSecureChannel;
    }

    public boolean isRequiredSecureChannel() {
        return requiredSecureChannel;
    }


    public List<String> getAcceptedAudienceClaims() {
        return acceptedAudienceClaims;
    }

    public void setAcceptedAudienceClaims(List<String> acceptedAudienceClaims) {
        this.acceptedAudienceClaims = acceptedAudienceClaims;
    }
}
