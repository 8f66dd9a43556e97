/*
 * Builds a second stateless security chain, ordered at 110, for the URL patterns in
 * sk.security.soap.url.mapping. setup() narrows the AuthenticationMode beans by the SOAP
 * authentModes property in the same way as the REST chain. The configure methods then register
 * each retained provider and filter. Unlike the REST chain, it sets no parent authentication
 * manager and adds no stateless CSRF filter. GET requests for WSDL and XSD documents are open; the
 * configured permit-all and authenticated patterns apply after those rules.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.web.soap;

import fr.ixvitix.sk.starter.security.soap.entry.SoapAuthenticationEntryPoint;
import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.servlet.Filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

/**
 * Define secuirty rules for SOAP endpoints.
 * 
 */
@Configuration
@ConditionalOnWebApplication
@Order(110)
public class SecuritySoapConfigurer extends WebSecurityConfigurerAdapter {

	@Inject
	private SecuritySoapProperties soapProperties;

	@Inject
	private SoapAuthenticationEntryPoint authEntryPointSOAP;

	/**
	 * Optional. With no AuthenticationMode beans this stays null, and setup() yields an empty
	 * list.
	 */
	@Autowired(required = false)
	private List<AuthenticationMode> authentModesAll;

	private List<AuthenticationMode> authentModes;

	public SecuritySoapConfigurer() {
		// Disable the default configuration
		super(true);
	}

	@PostConstruct
	public void setup() {
		// Example: an empty list keeps all modes; ["X"] keeps only modes whose name() is "X".
		final List<String> authModesNames = soapProperties.getAuthentModes();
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
		// No parent manager is set here, so only these providers take part.
		authentModes.stream().map(AuthenticationMode::provider).forEach(auth::authenticationProvider);
	}

	@Override
	protected void configure(final HttpSecurity http) throws Exception {
		http
				// use stateless session; session won't be used to store user's state
				.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
				.anonymous().and()
				// define the entry point
				.exceptionHandling().authenticationEntryPoint(authEntryPointSOAP).and()
				.headers().cacheControl().and().and()
				// paths for which the security&spring filter is applied. Note that is cannot be
				// a affected path from a other WebSecurityConfigurerAdapter rule. All first
				// rules wins...
				.requestMatchers().antMatchers(soapProperties.getUrl().getMappingArray());

		// Let's inject the authentication modes filters here
		AuthenticationManager manager = this.authenticationManager();
		// Pre-authenticated filters receive the shared manager. Each filter is placed before the
		// standard filter class that its mode names.
		authentModes.stream().filter(c -> c.filter() != null).forEach(c -> {
			Filter filter = c.filter();
			if (filter instanceof AbstractPreAuthenticatedProcessingFilter) {
				AbstractPreAuthenticatedProcessingFilter preAuth = (AbstractPreAuthenticatedProcessingFilter) filter;
				preAuth.setAuthenticationManager(manager);
			}
			http.addFilterBefore(filter, c.beforeStandardFilter());
		});

		// The regex matchers test the path with its query string. For example, GET
		// /public/soap/S?wsdl and GET /public/soap/S?xsd=1 match, while mixed case such as ?Wsdl
		// does not. Because these rules are added first, they win over the configured patterns.
		ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry eiur = http.authorizeRequests();

		// WSDL and XSD documents are publicly readable
		eiur //
				.regexMatchers(HttpMethod.GET, ".+\\?WSDL$").permitAll() //
				.regexMatchers(HttpMethod.GET, ".+\\?wsdl$").permitAll() //
				.regexMatchers(HttpMethod.GET, ".+\\?XSD=.+$").permitAll() //
				.regexMatchers(HttpMethod.GET, ".+\\?xsd=.+$").permitAll();
		String[] arrayPermitAll = soapProperties.getUrl().getPermitAllArray();
		String[] arrayAuthenticated = soapProperties.getUrl().getAuthenticatedArray();
		if (arrayPermitAll != null && arrayPermitAll.length > 0) {
			eiur.antMatchers(arrayPermitAll).permitAll();
		}
		if (arrayAuthenticated != null && arrayAuthenticated.length > 0) {
			eiur.antMatchers(arrayAuthenticated).authenticated();
		}
	}

	public List<AuthenticationMode> getAuthentModes() {
		// A read-only view of the narrowed modes; call it only after setup().
		return Collections.unmodifiableList(authentModes);
	}
}
