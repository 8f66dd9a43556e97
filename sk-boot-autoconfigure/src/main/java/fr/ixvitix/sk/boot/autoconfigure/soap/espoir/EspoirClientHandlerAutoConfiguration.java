/*
 * Registers an EspoirClientHandler built from the bound EspoirProperties, only when the property
 * sk.espoir.properties.espoir.from is present and not set to false. Bean methods are not proxied,
 * so the properties reach the handler as a method parameter. Because of @ConditionalOnMissingBean,
 * any EspoirClientHandler that the application defines replaces this one.
 */
package fr.ixvitix.sk.boot.autoconfigure.soap.espoir;

import fr.ixvitix.sk.starter.espoir.EspoirProperties;
import fr.cnamts.bimc.espoir.handler.client.EspoirClientHandler;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Espoir client handler soap auto configuration.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnProperty({"sk.espoir.properties.espoir.from"})
@EnableConfigurationProperties(EspoirProperties.class)
public class EspoirClientHandlerAutoConfiguration {

    /**
     * Espoir SOAP client handler bean.
     *
     * @param espoirProperties Espoir properties
     * @return EspoirClientHandler
     */
    @Bean
    @ConditionalOnMissingBean
    public EspoirClientHandler espoirClientHandler(final EspoirProperties espoirProperties) {
        // The handler gets the properties object that Spring binds once from configuration, so
        // each setting it reads comes from that instance.
        return new EspoirClientHandler(espoirProperties);
    }

}
