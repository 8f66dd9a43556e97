package fr.ixvitix.sk.boot.autoconfigure.security.web.rest;

import fr.ixvitix.sk.boot.autoconfigure.rest.DefaultExceptionHandlersAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.security.web.rest.csrf.StatelessCSRFFilter;
import fr.ixvitix.sk.starter.security.web.rest.entry.RestAuthenticationEntryPoint;
import fr.ixvitix.sk.starter.security.web.rest.exception.SecurityExceptionHandler;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * Enable security on REST endpoints.
 * 
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({ WebSecurityConfigurerAdapter.class, RestAuthenticationEntryPoint.class })
@AutoConfigureAfter({ DefaultExceptionHandlersAutoConfiguration.class, SecurityCoreAutoConfiguration.class })
@EnableConfigurationProperties(SecurityRestProperties.class)
@Import({ SecurityRestConfigurer.class })
public class SecurityRestAutoConfiguration {

	/**
	 * Set our authentication entry point.
	 * 
	 * @param helper the exception helper
	 * @return the entry point
	 */
	@Bean
	@ConditionalOnMissingBean
	public RestAuthenticationEntryPoint authEntryPointREST(RestExceptionHelper helper) {
		// Any application bean of type RestAuthenticationEntryPoint replaces this one.
		return new RestAuthenticationEntryPoint(helper);
	}

	/**
	 * Define the filter to prevent CSRF (like CSRF but for stateless app).
	 * 
	 * @return an {@link FilterRegistrationBean} of {@link StatelessCSRFFilter}
	 */
	@Bean
	@ConditionalOnMissingBean(name = "statelessCSRFFilterRegistration")
	public FilterRegistrationBean<StatelessCSRFFilter> statelessCSRFFilterRegistration() {
		// The condition is checked by name, so only a bean called statelessCSRFFilterRegistration
		// replaces this one. A registration under another name would coexist with it.
		FilterRegistrationBean<StatelessCSRFFilter> filterRegistration = new FilterRegistrationBean();
		// Just a fake filter to be able to inject our configure stateless filter in
		// another spring order.
		filterRegistration.setFilter(new StatelessCSRFFilter());
		// Disabled so the servlet container never runs this instance by itself.
		filterRegistration.setEnabled(false);
		return filterRegistration;
	}

	/**
	 * Create and advice to manage common security exception to convert them to a
	 * more usable exception.
	 * 
	 * @param helper the exception helper
	 * @return a new {@link SecurityExceptionHandler} bean
	 */
	@Bean
	@ConditionalOnMissingBean
	public SecurityExceptionHandler securityExceptionHandler(RestExceptionHelper helper) {
		// Needs a RestExceptionHelper bean; ordering after
		// DefaultExceptionHandlersAutoConfiguration lets one be defined first.
		return new SecurityExceptionHandler(helper);
	}

}
