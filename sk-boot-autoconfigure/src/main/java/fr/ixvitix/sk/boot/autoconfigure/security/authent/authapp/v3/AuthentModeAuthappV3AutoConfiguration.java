/*
 * Wires an authapp v3 authentication mode into a web application. It builds one IAuthAppV3 service
 * and hands it to both a servlet filter and a validator service. The validator is wrapped in an
 * authentication provider, and the filter and provider are then combined into an
 * AuthappV3AuthentMode bean. Every bean method reads the shared props object bound from the
 * authent-mode authapp-v3 prefix. The class loads only in a web application where the filter and
 * IAuthAppV3 classes are present and public-keys-dir is set, after the core security and
 * client-mode configurations and before the REST and SOAP ones.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v3;

import fr.ixvitix.securite.authapp.v3.service.IAuthAppV3;
import fr.ixvitix.securite.authapp.v3.service.impl.AuthAppV3Impl;
import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.soap.SecuritySoapAutoConfiguration;
import fr.ixvitix.sk.starter.security.authent.authapp.v3.AuthappV3AuthentMode;
import fr.ixvitix.sk.starter.security.authent.authapp.v3.AuthappV3AuthenticationFilter;
import fr.ixvitix.sk.starter.security.authent.authapp.v3.AuthappV3AuthenticationProvider;
import fr.ixvitix.sk.starter.security.authent.authapp.v3.AuthappV3ValidatorService;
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
@ConditionalOnClass({ AuthappV3AuthenticationFilter.class, IAuthAppV3.class })
@AutoConfigureAfter({ SecurityCoreAutoConfiguration.class, ClientModeAuthappV3AutoConfiguration.class })
@AutoConfigureBefore({ SecurityRestAutoConfiguration.class, SecuritySoapAutoConfiguration.class })
@EnableConfigurationProperties(AuthentModeAuthappV3Properties.class)
@ConditionalOnProperty(value = "sk.security.authent-mode.authapp-v3.public-keys-dir")
public class AuthentModeAuthappV3AutoConfiguration {

    // Bound and validated settings shared by every bean method below; binding fails at startup if
    // accepted-audience-claims or public-keys-dir is missing.
    @Autowired @Valid
    private AuthentModeAuthappV3Properties props;

    @Bean
    public IAuthAppV3 authentAuthappV3()  {
        return new AuthAppV3Impl(props.isEnteteV3());
    }

    @Bean
    public FilterRegistrationBean<AuthappV3AuthenticationFilter> authappV3FilterRegistration(IAuthAppV3 authentAuthappV3) {
        var registrationBean = new FilterRegistrationBean<AuthappV3AuthenticationFilter>();
        registrationBean.setFilter(new AuthappV3AuthenticationFilter(authentAuthappV3, props.isRequiredSecureChannel()));
        // Disabling the registration keeps the servlet container from adding the filter to its own
        // chain; the filter is reachable only through the mode bean built below.
        registrationBean.setEnabled(false);
        return registrationBean;
    }

    @Bean
    public AuthappV3ValidatorService authappV3Validator(IAuthAppV3 authentAuthappV3)  {
        return new AuthappV3ValidatorService(authentAuthappV3, props.getAcceptedAudienceClaims(), props.getPublicKeysDir());
    }

    @Bean
    public AuthappV3AuthenticationProvider authappV3Provider(AuthappV3ValidatorService validator, ProfilesMappingService mappingService) {
        return new AuthappV3AuthenticationProvider(validator, mappingService);
    }

    @Bean
    public AuthappV3AuthentMode authappV3mode(FilterRegistrationBean<AuthappV3AuthenticationFilter> filter, AuthappV3AuthenticationProvider provider) {
        // getFilter() returns the instance already held by the registration, so the mode uses that
        // single filter instead of building a second one.
        return new AuthappV3AuthentMode(filter.getFilter(), provider);
    }

}
