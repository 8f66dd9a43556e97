/*
 * Holds the authapp v3 client-mode settings. @Validated rejects binding when any of the five
 * non-boolean fields is null.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v3;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "sk.security.client-mode.authapp-v3")
@Validated
public class ClientModeAuthappV3Properties {


    @NotNull private List<String> audienceClaims;
    @NotNull private String applicationName;
    @NotNull private String privateKeyDir;
    /**
     * Only nullness is checked, so an empty password passes validation here.
     */
    @NotNull private String privateKeyPass;
    /**
     * Kept as a String and passed unparsed to the interceptor constructor, so any format check
     * happens there rather than at binding.
     */
    @NotNull private String timeToLive;
    /**
     * Defaults to true and becomes the first argument to AuthAppV3Impl in the client
     * configuration. It is independent of the authent-mode flag of the same name.
     */
    private boolean isEnteteV3 = true;

    public void setAudienceClaims(List<String> audienceClaims) {
        this.audienceClaims = audienceClaims;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getPrivateKeyDir() {
        return privateKeyDir;
    }

    public void setPrivateKeyDir(String privateKeyDir) {
        this.privateKeyDir = privateKeyDir;
    }

    public String getPrivateKeyPass() {
        return privateKeyPass;
    }

    public void setPrivateKeyPass(String privateKeyPass) {
        this.privateKeyPass = privateKeyPass;
    }

    public String getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(String timeToLive) {
        this.timeToLive = timeToLive;
    }

    public List<String> getAudienceClaims() {
        return audienceClaims;
    }


    public boolean isEnteteV3() {
        return isEnteteV3;
    }

    public void setEnteteV3(boolean enteteV3) {
        isEnteteV3 = enteteV3;
    }
}
