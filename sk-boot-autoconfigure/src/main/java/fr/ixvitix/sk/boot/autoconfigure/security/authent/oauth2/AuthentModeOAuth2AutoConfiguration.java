/*
 * Wires an OAuth2 authentication mode into a web application. A disabled filter registration
 * carries an OAuth2AuthenticationFilter, and a validator service is built from the
 * identity-provider URL. Agent and interop validators share the JSON mapper, the profile mapping
 * and the accepted audience claims. A provider receives all three validators, and the filter and
 * provider are combined into OAuth2AuthentMode. The class loads only in web applications where the
 * filter class is present and idp-url is set, after the core security configuration and before the
 * REST and SOAP ones.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.oauth2;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.soap.SecuritySoapAutoConfiguration;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2AuthentMode;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2AuthenticationFilter;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2AuthenticationProvider;
import fr.ixvitix.sk.starter.security.authent.oauth2.service.OAuth2AgentValidatorService;
import fr.ixvitix.sk.starter.security.authent.oauth2.service.OAuth2InteropsValidatorService;
import fr.ixvitix.sk.starter.security.authent.oauth2.service.OAuth2ValidatorService;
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
@ConditionalOnClass({ OAuth2AuthenticationFilter.class})
@AutoConfigureAfter( SecurityCoreAutoConfiguration.class )
@AutoConfigureBefore({ SecurityRestAutoConfiguration.class, SecuritySoapAutoConfiguration.class })
@EnableConfigurationProperties(AuthentModeOAuth2Properties.class)
@ConditionalOnProperty(value = "sk.security.authent-mode.oauth2.idp-url")
public class AuthentModeOAuth2AutoConfiguration {

    // Bound and validated settings read by every bean method here; binding fails if idp-url or
    // accepted-audience-claims is missing.
    @Autowired @Valid
    private AuthentModeOAuth2Properties props;

    @Bean
    public FilterRegistrationBean<OAuth2AuthenticationFilter> oauth2FilterRegistration() {
        var registrationBean = new FilterRegistrationBean<OAuth2AuthenticationFilter>();
        registrationBean.setFilter(new OAuth2AuthenticationFilter(props.isRequiredSecureChannel()));
        // Disabled so the servlet container does not add the filter to its own chain; the filter
        // is reachable only through the mode bean below.
        registrationBean.setEnabled(false);
        return registrationBean;
    }

    @Bean
    public OAuth2ValidatorService oauth2Validator()  {
        // Receives only the identity-provider URL.
        return new OAuth2ValidatorService(props.getIdpUrl());
    }

    @Bean
    public OAuth2AgentValidatorService oauth2AgentValidator(final ObjectMapper jsonMapper, ProfilesMappingService profilesMappingService) {
        return new OAuth2AgentValidatorService(jsonMapper, profilesMappingService, props.getAcceptedAudienceClaims());
    }

    @Bean
    public OAuth2InteropsValidatorService oauth2InteropsValidator(final ObjectMapper jsonMapper, ProfilesMappingService profilesMappingService) {
        // Built with the same arguments as the agent validator, so both check tokens against the
        // same accepted audience list.
        return new OAuth2InteropsValidatorService(jsonMapper, profilesMappingService, props.getAcceptedAudienceClaims());
    }

    @Bean
    public OAuth2AuthenticationProvider oauth2Provider(OAuth2ValidatorService oauth2Validator, OAuth2AgentValidatorService oauth2AgentValidator, OAuth2InteropsValidatorService oauth2InteropsValidator) {
        return new OAuth2AuthenticationProvider(oauth2Validator, oauth2AgentValidator, oauth2InteropsValidator);
    }

    @Bean
    public OAuth2AuthentMode oauth2mode(FilterRegistrationBean<OAuth2AuthenticationFilter> filter, OAuth2AuthenticationProvider provider) {
        // Reuses the filter instance held by the registration instead of creating another.
        return  new OAuth2AuthentMode(filter.getFilter(), provider);
    }

}
