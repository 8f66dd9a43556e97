package fr.ixvitix.sk.boot.autoconfigure.soap.desir;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.boot.context.properties.bind.DefaultValue;

/**
 * Binds sk.soap.desir.mode through the constructor. When the property is absent the mode is
 * client.
 */
@ConfigurationProperties(prefix = "sk.soap.desir")
@ConstructorBinding
public class SoapDesirProperties {

    private final Mode mode;

    public SoapDesirProperties(@DefaultValue("client") Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Mode de fonctionnement du DESIR SOAP en fonction de l'application
     * SOAP Client, SOAP Server ou les deux.
     */
    public enum Mode {
        client,
        server,
        /**
         * Spring Boot's lenient enum conversion binds the property value client-server to this
         * constant.
         */
        client_server
    }
}
