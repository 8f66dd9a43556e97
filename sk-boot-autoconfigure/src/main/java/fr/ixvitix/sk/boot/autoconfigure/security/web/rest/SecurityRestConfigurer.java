/*
 * Builds the Spring Security filter chain for the URL patterns in sk.security.rest.url.mapping.
 * After injection, setup() narrows the AuthenticationMode beans to the names listed in the
 * properties, or keeps all of them when the list is empty. Both configure methods read that
 * narrowed list. One registers each mode's provider. The other inserts each mode's filter, passes
 * each mode's CSRF-check header to the stateless CSRF filter, and applies the permit-all and
 * authenticated rules. setup() must therefore run first, or authentModes is still null.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.web.rest;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;
import fr.ixvitix.sk.starter.security.web.core.authent.NoCheckAuthenticationManager;
import fr.ixvitix.sk.starter.security.web.rest.csrf.StatelessCSRFFilter;
import fr.ixvitix.sk.starter.security.web.rest.entry.RestAuthenticationEntryPoint;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.servlet.Filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;
import org.springframework.security.web.csrf.CsrfFilter;

/**
 * Define security filter chain associated with sk.security.rest.*.
 * 
 */
@Configuration
@ConditionalOnWebApplication
@EnableWebSecurity
public class SecurityRestConfigurer extends WebSecurityConfigurerAdapter {

	@Inject
	private SecurityRestProperties restProperties;

	@Inject
	private RestAuthenticationEntryPoint authEntryPointREST;

	@Inject
	private FilterRegistrationBean<StatelessCSRFFilter> statelessCSRFFilterRegistration;
	/**
	 * Taken from the registration bean in setup(). That registration is disabled, so this filter
	 * runs only where configure(HttpSecurity) places it inside the security chain.
	 */
	private StatelessCSRFFilter statelessCSRFFilter;

	/**
	 * Optional. With no AuthenticationMode beans this stays null, and setup() turns that into an
	 * empty list.
	 */
	@Autowired(required = false)
	private List<AuthenticationMode> authentModesAll;

	private List<AuthenticationMode> authentModes;

	public SecurityRestConfigurer() {
		// Passing true disables the adapter's default configuration, so only the rules below
		// apply.
		super(true);
	}

	@PostConstruct
	public void setup() {
		statelessCSRFFilter = statelessCSRFFilterRegistration.getFilter();

		// Example: an empty list keeps every mode; ["X"] keeps only modes whose name() is "X";
		// names that match nothing leave no modes.
		final List<String> authModesNames = restProperties.getAuthentModes();
		// Let's filter authentModesAll with names provides in authentModesNames
		// property
		authentModes = authentModesAll == null ? Collections.emptyList()
				: authentModesAll.stream()
						.filter(m -> authModesNames == null || authModesNames.isEmpty()
								|| authModesNames.contains(m.name()))
						.collect(Collectors.toList());
	}

	@Override
	protected void configure(final AuthenticationManagerBuilder auth) throws Exception {
		// When none of the providers below handles a token, the builder's manager falls back to
		// this parent.
		auth.parentAuthenticationManager(new NoCheckAuthenticationManager());
		// Each retained mode contributes its provider, in the order of the injected list.
		authentModes.stream().map(AuthenticationMode::provider).forEach(auth::authenticationProvider);
	}

	@Override
	protected void configure(final HttpSecurity http) throws Exception {
		http
				// use stateless session; session won't be used to store user's state
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
				.anonymous().and()
				// define the entry point
				.exceptionHandling().authenticationEntryPoint(authEntryPointREST).and()
				.headers().cacheControl().and().and()
				// paths for which the security&spring filter is applied. Note that is cannot be
				// a affected path from a other WebSecurityConfigurerAdapter rule. All first
				// rules wins...
				.requestMatchers().antMatchers(restProperties.getUrl().getMappingArray());

		// Let's inject the authentication modes filters here
		AuthenticationManager manager = this.authenticationManager();
		// Pre-authenticated filters get the shared manager before they are added. Every filter
		// goes before the standard filter class that its mode names.
		authentModes.stream().filter(c -> c.filter() != null).forEach(c -> {
			Filter filter = c.filter();
			if (filter instanceof AbstractPreAuthenticatedProcessingFilter) {
				AbstractPreAuthenticatedProcessingFilter preAuth = (AbstractPreAuthenticatedProcessingFilter) filter;
				preAuth.setAuthenticationManager(manager);
			}
			http.addFilterBefore(filter, c.beforeStandardFilter());
		});

		// Let's connect our custom stateless http filter for CSRF
		authentModes.stream().filter(c -> c.headerRequiringCsrfCheck().isPresent())
				.map(c -> c.headerRequiringCsrfCheck().get()).forEach(statelessCSRFFilter::addHeaderRequiringCSRFCheck);
		// The headers were given to the filter in the step above, before it is added ahead of
		// Spring's CsrfFilter.
		http.addFilterBefore(statelessCSRFFilter, CsrfFilter.class);
		ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry eiur = http.authorizeRequests();

		String[] arrayPermitAll = restProperties.getUrl().getPermitAllArray();
		String[] arrayAuthenticated = restProperties.getUrl().getAuthenticatedArray();
		if (arrayPermitAll != null && arrayPermitAll.length > 0) {
			eiur.antMatchers(arrayPermitAll).permitAll();
		}
		if (arrayAuthenticated != null && arrayAuthenticated.length > 0) {
			eiur.antMatchers(arrayAuthenticated).authenticated();
		}
	}

	public List<AuthenticationMode> getAuthentModes() {
		// A read-only view of the narrowed list; valid only after setup() has run.
		return Collections.unmodifiableList(authentModes);
	}

}
