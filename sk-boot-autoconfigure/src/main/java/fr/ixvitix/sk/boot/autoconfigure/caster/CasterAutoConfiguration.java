/*
 * Creates the caster Traceur bean from CasterProperties, only when sk.caster.codeApplication is
 * present and not set to false.
 */
package fr.ixvitix.sk.boot.autoconfigure.caster;

import fr.cnamts.socle.caster.configuration.CasterConfiguration;
import fr.cnamts.socle.caster.traceur.Traceur;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration du composant de journalisation caster.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnProperty("sk.caster.codeApplication")
@EnableConfigurationProperties(CasterProperties.class)
public class CasterAutoConfiguration {

  // Configuration du traceur pour la mise en place de caster
  @Bean
  public Traceur traceurCaster(CasterProperties props) {
    // Only codeApplication is checked by the class condition, so tag, typeEnv and casterLoggerName
    // may reach CasterConfiguration.getInstance as null; they are passed positionally in this
    // order.
    return Traceur.getInstance(
        CasterConfiguration.getInstance(
            props.getCodeApplication(), props.getTag(), props.getTypeEnv(), props.getCasterLoggerName()));
  }
}
