/*
 * Supplies the REST starter's exception handling beans in a web application. A RestExceptionHelper
 * is built from the ProblemProperties and ObjectMapper beans, which must be present in the
 * context, and the DefaultExceptionHandler and FallBackExceptionHandler both receive that one
 * helper. Each bean backs off when the application already defines a bean of its type. The class
 * is ordered after ProblemPropertiesAutoConfiguration.
 */
package fr.ixvitix.sk.boot.autoconfigure.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.boot.autoconfigure.exception.web.ProblemPropertiesAutoConfiguration;
import fr.ixvitix.sk.starter.exception.web.ProblemProperties;
import fr.ixvitix.sk.starter.rest.exception.DefaultExceptionHandler;
import fr.ixvitix.sk.starter.rest.exception.FallBackExceptionHandler;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Auto-configuration des handlers d'exception de base du starter REST (Problem, FallBack)
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({DefaultExceptionHandler.class, RestExceptionHelper.class})
@AutoConfigureAfter(ProblemPropertiesAutoConfiguration.class)
public class DefaultExceptionHandlersAutoConfiguration {
	
	// A RestExceptionHelper supplied by the application replaces this one and is the helper
	// injected into both handlers below.
	@Bean
	@ConditionalOnMissingBean
	public RestExceptionHelper restExceptionHelper(ProblemProperties problemProperties, ObjectMapper objectMapper) {
		return new RestExceptionHelper(problemProperties, objectMapper);
	}

	@Bean
	@ConditionalOnMissingBean
	public DefaultExceptionHandler defaultExceptionHandler(RestExceptionHelper restExceptionHelper) {
		return new DefaultExceptionHandler(restExceptionHelper);
	}
	
	// The bean name comes from the method, fallbackExceptionHandler.
	@Bean
	@ConditionalOnMissingBean
	public FallBackExceptionHandler fallbackExceptionHandler(RestExceptionHelper restExceptionHelper) {
		return new FallBackExceptionHandler(restExceptionHelper);
	}
}
