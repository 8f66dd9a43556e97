package fr.ixvitix.sk.boot.autoconfigure.jdbc;

import fr.ixvitix.sk.boot.autoconfigure.rest.DefaultExceptionHandlersAutoConfiguration;
import fr.ixvitix.sk.starter.jdbc.exception.DataRelationalExceptionHandler;
import fr.ixvitix.sk.starter.jdbc.exception.DataRelationalSoapFaultOutConverter;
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
import org.springframework.data.relational.core.conversion.DbActionExecutionException;

/**
 * Auto-configuration Spring Boot destinée à l'ajout d'un handler pour les exceptions Spring de relation {@link
 * DbActionExecutionException DbActionExecutionException} et {@link DataAccessException DataAccessException},
 * qui renvoie une réponse au format <a href="https://tools.ietf.org/html/rfc7807"
 * target="_blank">RFC7807/Problem</a>.
 * S'il n'existe pas déjà, il est ajouté au context Spring.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({DataAccessException.class, DbActionExecutionException.class,
        DataRelationalExceptionHandler.class,
        RestExceptionHelper.class})
@ConditionalOnBean(RestExceptionHelper.class)
@AutoConfigureAfter(DefaultExceptionHandlersAutoConfiguration.class)
public class DataRelationalExceptionHandlerAutoConfiguration {

    // @ConditionalOnBean(RestExceptionHelper) only sees beans defined so far, hence the ordering
    // after DefaultExceptionHandlersAutoConfiguration; it also needs Spring Data Relational's
    // DbActionExecutionException on the classpath.
    @Bean
    @ConditionalOnMissingBean
    public DataRelationalExceptionHandler dataRelationalExceptionHandler(RestExceptionHelper helper) {
        return new DataRelationalExceptionHandler(helper);
    }

    /**
     * Conversion des mêmes exceptions en fautes SOAP, pour les services SOAP de l'application
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass({SoapFaultOutAdvice.class, DataRelationalSoapFaultOutConverter.class})
    static class DataRelationalSoapFaultOutConverterConfiguration {

        @Bean
        @ConditionalOnMissingBean
        public DataRelationalSoapFaultOutConverter dataRelationalSoapFaultOutConverter() {
            // Registered only when the outer configuration applies and the SOAP fault classes are
            // on the classpath.
            return new DataRelationalSoapFaultOutConverter();
        }
    }
}
