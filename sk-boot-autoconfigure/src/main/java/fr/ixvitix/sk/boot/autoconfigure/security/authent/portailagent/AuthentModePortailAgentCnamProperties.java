package fr.ixvitix.sk.boot.autoconfigure.security.authent.portailagent;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * Propriétés {@code sk.security.authent-mode.portail-agent} : le fournisseur OpenID du Portail agent et les
 * valeurs attendues dans les jetons d'identité des agents.
 */
@ConfigurationProperties(prefix = "sk.security.authent-mode.portail-agent")
@Validated
public class AuthentModePortailAgentCnamProperties {

    /** URL de l'émetteur (issuer) des jetons, qui publie /.well-known/openid-configuration */
    @NotNull
    private String issuer;
    /** Audiences attendues (aud) */
    @NotNull
    private List<String> audience;
    /** Client attendu (azp) */
    @NotNull
    private String clientID;
    /**
     * Passed to the filter at construction; it has no effect after startup. Defaults to false, so
     * by default requests are not required to arrive over a secure channel.
     */
    private boolean requiredSecureChannel = false;

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public List<String> getAudience() {
        return audience;
    }

    public void setAudience(List<String> audience) {
        this.audience = audience;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public boolean isRequiredSecureChannel() {
        return requiredSecureChannel;
    }

    public void setRequiredSecureChannel(boolean requiredSecureChannel) {
        this.requiredSecureChannel = requiredSecureChannel;
    }
}
