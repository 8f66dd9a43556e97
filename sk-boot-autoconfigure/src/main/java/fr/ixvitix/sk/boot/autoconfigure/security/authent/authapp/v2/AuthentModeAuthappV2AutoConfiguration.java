/*
 * Sets up the AuthApp v2 authentication mode for a web application once
 * sk.security.authent-mode.authapp-v2.public-keys-dir is set. The bound properties feed a
 * validator service built on the public keys directory and a servlet filter told whether a secure
 * channel is required. The validator and ProfilesMappingService form an authentication provider,
 * and the provider together with the filter make up the AuthappV2AuthentMode bean. The class is
 * ordered after the core security configuration and before the REST and SOAP ones.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v2;

import fr.ixvitix.securite.authapp.v2.AuthAppSignature;
import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.soap.SecuritySoapAutoConfiguration;
import fr.ixvitix.sk.starter.security.authent.authapp.v2.AuthappV2AuthentMode;
import fr.ixvitix.sk.starter.security.authent.authapp.v2.AuthappV2AuthenticationFilter;
import fr.ixvitix.sk.starter.security.authent.authapp.v2.AuthappV2AuthenticationProvider;
import fr.ixvitix.sk.starter.security.authent.authapp.v2.AuthappV2ValidatorService;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({AuthappV2AuthenticationFilter.class, AuthAppSignature.class})
@AutoConfigureAfter(SecurityCoreAutoConfiguration.class)
@AutoConfigureBefore({SecurityRestAutoConfiguration.class, SecuritySoapAutoConfiguration.class})
@EnableConfigurationProperties(AuthentModeAuthappV2Properties.class)
@ConditionalOnProperty("sk.security.authent-mode.authapp-v2.public-keys-dir")
public class AuthentModeAuthappV2AutoConfiguration {
	
	// Field injection gives both the filter and the validator bean methods the bound settings.
	@Autowired
	@Valid
	private AuthentModeAuthappV2Properties props;

	@Bean
	public FilterRegistrationBean<AuthappV2AuthenticationFilter> authappV2FilterRegistration() {
		FilterRegistrationBean<AuthappV2AuthenticationFilter> registrationBean = new FilterRegistrationBean<>();
		// The filter is built here rather than declared as its own bean, and its registration is
		// disabled so the servlet container does not add it to every request chain.
		registrationBean.setFilter(new AuthappV2AuthenticationFilter(this.props.isRequiredSecureChannel()));
		// Enregistrement du filtre desactive par defaut
		registrationBean.setEnabled(false);
	    return registrationBean;
	}
	
	@Bean
	public AuthappV2ValidatorService authappV2Validator() {
		return new AuthappV2ValidatorService(this.props.getPublicKeysDir());
	}
	
	@Bean
	public AuthappV2AuthenticationProvider authappV2Provider(AuthappV2ValidatorService validator, ProfilesMappingService mappingService) {
		return new AuthappV2AuthenticationProvider(validator, mappingService);
	}

	@Bean
	public AuthappV2AuthentMode authappV2mode(FilterRegistrationBean<AuthappV2AuthenticationFilter> filter, AuthappV2AuthenticationProvider provider) {
		// getFilter returns the instance built in authappV2FilterRegistration, so the mode uses
		// that same filter object.
		return new AuthappV2AuthentMode(filter.getFilter(), provider);
	}

}
