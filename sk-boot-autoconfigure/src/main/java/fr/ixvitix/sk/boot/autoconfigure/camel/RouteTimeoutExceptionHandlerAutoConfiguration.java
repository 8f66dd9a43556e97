/*
 * Registers a RouteTimeoutExceptionHandler built on the application's RestExceptionHelper. This
 * happens only in a web application whose classpath holds the three listed classes and whose
 * context already contains a RestExceptionHelper bean. Running after
 * DefaultExceptionHandlersAutoConfiguration lets the bean condition see a helper defined there,
 * because @ConditionalOnBean only sees beans registered before it is evaluated.
 */
package fr.ixvitix.sk.boot.autoconfigure.camel;

import fr.ixvitix.sk.boot.autoconfigure.rest.DefaultExceptionHandlersAutoConfiguration;
import fr.ixvitix.sk.starter.camel.exception.RouteTimeoutException;
import fr.ixvitix.sk.starter.camel.exception.RouteTimeoutExceptionHandler;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Auto-configuration Spring Boot pour le handler de {@link RouteTimeoutException
 * RouteTimeoutException} qui renvoie une réponse au format <a href="https://tools.ietf.org/html/rfc7807"
 * target="_blank">RFC7807/Problem</a>.
 * S'il n'existe pas déjà, il est ajouté au context Spring.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({RouteTimeoutException.class, RouteTimeoutExceptionHandler.class, RestExceptionHelper.class})
@ConditionalOnBean(RestExceptionHelper.class)
@AutoConfigureAfter(DefaultExceptionHandlersAutoConfiguration.class)
public class RouteTimeoutExceptionHandlerAutoConfiguration {

    // With no arguments, @ConditionalOnMissingBean matches on the return type, so a
    // RouteTimeoutExceptionHandler the application defines under any name replaces this one.
    @Bean
    @ConditionalOnMissingBean
    public RouteTimeoutExceptionHandler routeTimeoutExceptionHandler(RestExceptionHelper helper) {
        return new RouteTimeoutExceptionHandler(helper);
    }
}
