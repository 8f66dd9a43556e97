/*
 * Holds the authapp v3 authent-mode settings. @Validated makes binding fail when
 * acceptedAudienceClaims or publicKeysDir is null, while the two booleans keep their defaults when
 * unset.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v3;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "sk.security.authent-mode.authapp-v3")
@Validated
public class AuthentModeAuthappV3Properties {

    /**
     * Defaults to false, so the filter is built without requiring a secure channel unless the
     * property is set.
     */
    private boolean requiredSecureChannel = false;
    @NotNull private List<String> acceptedAudienceClaims;
    @NotNull private String publicKeysDir;
    /**
     * Defaults to true and is the only argument given to AuthAppV3Impl in the authent-mode
     * configuration.
     */
    private boolean isEnteteV3 = true;

    public void setRequiredSecureChannel(boolean requiredSecureChannel) {
        this.requiredSecureChannel = requiredSecureChannel;
    }

    public void setAcceptedAudienceClaims(List<String> acceptedAudienceClaims) {
        this.acceptedAudienceClaims = acceptedAudienceClaims;
    }


    public void setPublicKeysDir(String publicKeysDir) {
        this.publicKeysDir = publicKeysDir;
    }

    public String getPublicKeysDir() {
        return publicKeysDir;
    }

    public boolean isRequiredSecureChannel() {
        return requiredSecureChannel;
    }

    public List<String> getAcceptedAudienceClaims() {
        return acceptedAudienceClaims;
    }

    public boolean isEnteteV3() {
        return isEnteteV3;
    }

    public void setEnteteV3(boolean enteteV3) {
        isEnteteV3 = enteteV3;
    }
}
