/*
 * Registers a PatSaltHealthIndicator bean named "pat-salt" for web applications. It requires the
 * SFR client classes on the classpath, the sk.pat.salt.url property to be set, and the "pat-salt"
 * health indicator to be enabled. The indicator is built from a new SfrClientSpvExecSalt and a
 * list of strings injected from the bean qualified "sfrList".
 */
package fr.ixvitix.sk.boot.autoconfigure.actuator.pat.sfr;

import com.cnam.pat.pat.SFR.SFRExchange;

import fr.ixvitix.sk.boot.autoconfigure.pat.sfr.SfrClientAutoConfiguration;
import fr.ixvitix.sk.starter.actuator.pat.sfr.PatSaltHealthIndicator;
import fr.ixvitix.sk.starter.actuator.pat.sfr.SfrClientSpvExecSalt;
import fr.ixvitix.sk.starter.pat.sfr.client.spring.SfrClientFactory;

import java.util.List;

import javax.inject.Named;

import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Ordering after SfrClientAutoConfiguration means beans defined there exist when this bean method
 * resolves its parameters.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@AutoConfigureAfter(SfrClientAutoConfiguration.class)
@ConditionalOnClass({SfrClientFactory.class, SFRExchange.class, PatSaltHealthIndicator.class})
@ConditionalOnProperty(name = "sk.pat.salt.url")
@ConditionalOnEnabledHealthIndicator("pat-salt")
public class PatSaltHealthIndicatorAutoConfiguration {
    // Actuator derives the health component name from this bean name, so results appear under
    // "pat-salt". ConditionalOnMissingBean with no arguments matches on the return type, so any
    // user-defined PatSaltHealthIndicator disables this one.
    @Bean("pat-salt")
    @ConditionalOnMissingBean
    public PatSaltHealthIndicator patSaltHealthIndicator(@Named("sfrList") List<String> sfrList) {
        // A fresh SfrClientSpvExecSalt is created per indicator rather than taken from the
        // context.
        return new PatSaltHealthIndicator(new SfrClientSpvExecSalt(), sfrList);
    }
}
