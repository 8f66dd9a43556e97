/*
 * Registers a DataAccessExceptionHandler built on the RestExceptionHelper bean, in a web
 * application where the listed classes are on the classpath and that helper bean already exists.
 * It runs after DefaultExceptionHandlersAutoConfiguration so that the bean condition can see a
 * helper defined there. The nested SOAP configuration is evaluated only when these outer
 * conditions hold, so the SOAP converter also requires a web application and the helper bean.
 */
package fr.ixvitix.sk.boot.autoconfigure.jdbc;

import fr.ixvitix.sk.boot.autoconfigure.rest.DefaultExceptionHandlersAutoConfiguration;
import fr.ixvitix.sk.starter.jdbc.exception.DataAccessExceptionHandler;
import fr.ixvitix.sk.starter.jdbc.exception.DataAccessSoapFaultOutConverter;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.dao.DataAccessException;

/**
 * Auto-configuration Spring Boot destinée à l'ajout d'un handler pour les exceptions Spring
 * {@link DataAccessException DataAccessException},
 * qui renvoie une réponse au format <a href="https://tools.ietf.org/html/rfc7807"
 * target="_blank">RFC7807/Problem</a>.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({DataAccessException.class, DataAccessExceptionHandler.class,
        RestExceptionHelper.class})
@ConditionalOnBean(RestExceptionHelper.class)
@AutoConfigureAfter(DefaultExceptionHandlersAutoConfiguration.class)
public class DataAccessExceptionHandlerAutoConfiguration {

    // Matching is by return type, so an application-defined DataAccessExceptionHandler with any
    // bean name replaces this default.
    @Bean
    @ConditionalOnMissingBean
    public DataAccessExceptionHandler dataAccessExceptionHandler(RestExceptionHelper helper) {
        return new DataAccessExceptionHandler(helper);
    }

    /**
     * Conversion des mêmes exceptions en fautes SOAP, pour les services SOAP de l'application
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass({SoapFaultOutAdvice.class, DataAccessSoapFaultOutConverter.class})
    static class DataAccessSoapFaultOutConverterConfiguration {

        // Unlike the REST handler, the converter takes no constructor argument, yet the enclosing
        // class conditions still decide whether it is created at all.
        @Bean
        @ConditionalOnMissingBean
        public DataAccessSoapFaultOutConverter dataAccessSoapFaultOutConverter() {
            return new DataAccessSoapFaultOutConverter();
        }
    }
}
