package fr.ixvitix.sk.boot.autoconfigure.jms.weblogic;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.boot.context.properties.bind.DefaultValue;
import org.springframework.validation.annotation.Validated;

/**
 * Bound once through the constructor from sk.jms.weblogic.*. No field has a setter, so values are
 * fixed after binding.
 */
@ConfigurationProperties(prefix = "sk.jms.weblogic")
@ConstructorBinding
@Validated
public class JmsWeblogicProperties {

    /**
     * URL de connexion T3 pour le lookup JNDI du serveur applicatif WebLogic
     */
    private final String brokerUrlT3;
    /**
     * Le lookup JNDI est reporté à la première utilisation de la ConnectionFactory
     */
    private final boolean lazyJndi;

    /**
     * Les sessions JMS du JmsTemplate sont transactionnées.
     */
    private final boolean sessionTransacted;

    /**
     * Nom d'utilisateur pour la configuration de sécurité WebLogic (facultatif)
     */
    private String username;

    /**
     * Mot de passe de l'utilisateur pour la configuration de sécurité WebLogic (facultatif)
     */
    private String password;

    public JmsWeblogicProperties(@DefaultValue("t3://localhost:7001") String brokerUrlT3, @DefaultValue("false") boolean lazyJndi, @DefaultValue("false") boolean sessionTransacted, String username, String password) {
        this.brokerUrlT3 = brokerUrlT3;
        this.lazyJndi = lazyJndi;
        this.sessionTransacted = sessionTransacted;
        this.username = username;
        this.password = password;
    }

    public String getBrokerUrlT3() {
        return brokerUrlT3;
    }

    public boolean isLazyJndi() {
        return lazyJndi;
    }

    public boolean isSessionTransacted() {
        return sessionTransacted;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
