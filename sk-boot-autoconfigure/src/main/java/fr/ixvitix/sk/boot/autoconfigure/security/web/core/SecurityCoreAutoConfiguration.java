/*
 * Registers default method-security, authentication-logging and profile-mapping beans for a
 * servlet web application when ProfilesMappingService is on the classpath. Each bean is created
 * only when the context has no bean of that type, so an application replaces one by declaring its
 * own. The class turns on both @PreAuthorize/@PostAuthorize and @Secured checks, and Spring Boot
 * processes it after the method-logging autoconfiguration.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.web.core;

import fr.ixvitix.sk.boot.autoconfigure.logging.MethodLogAutoConfiguration;
import fr.ixvitix.sk.starter.logging.LogHelper;
import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationEventsListener;
import fr.ixvitix.sk.starter.security.web.core.expression.ExtendedMethodSecurityExpressionHandler;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;
import fr.ixvitix.sk.starter.security.web.core.profile.PropertiesProfilesMappingService;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;

/**
 * Basic Spring Security autoconfiguration.
 * 
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass(ProfilesMappingService.class)
@AutoConfigureAfter(MethodLogAutoConfiguration.class)
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true)
public class SecurityCoreAutoConfiguration {

	/**
	 * Securing methods (to secure a services, you can use expression like the
	 * following @PreAuthorize("hasAnyAuthority(@profilesMapping.rh())")). You can
	 * add dynamic data on your ProfileMapping implementation.
	 * 
	 * @return method security manager
	 */
	@Bean
	@ConditionalOnMissingBean
	public MethodSecurityExpressionHandler methodSecurityExpressionHandler() {
		// Any SpEL in method-security annotations, such as references to the profilesMapping bean,
		// is evaluated by this handler instead of the default one.
		return new ExtendedMethodSecurityExpressionHandler();
	}

	@Bean
	@ConditionalOnMissingBean
	public AuthenticationEventsListener authEventsListener(LogHelper logHelper) {
		// The LogHelper parameter is required, so startup fails if no LogHelper bean exists.
		return new AuthenticationEventsListener(logHelper);
	}

	@Bean
	@ConditionalOnMissingBean
	ProfilesMappingService profilesMappingService(AbstractEnvironment env) {
		// Mappings are built from the environment's properties; this needs a bean assignable to
		// AbstractEnvironment, which a standard servlet application provides.
		return new PropertiesProfilesMappingService(env);
	}
}
