/*
 * Assembles the beans of the Portail Agent authentication mode, only in a web application where
 * the filter class is on the classpath, a PasseportRnhRepository bean exists and the issuer
 * property is set. It runs after the core security and Passeport RNH configurations, whose beans
 * it consumes, and before the REST and SOAP security configurations, which can then pick up the
 * resulting mode. The beans form a chain: the JWKS key service feeds the OIDC client service,
 * which with the claims verifier backs token validation. Token validation then feeds the user
 * details service, then the provider, and finally the mode that pairs the provider with the
 * filter.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.portailagent;

import com.nimbusds.jose.proc.SimpleSecurityContext;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;

import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.soap.SecuritySoapAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.ws.passeportrnh.WsPasseportRnhAutoConfiguration;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentCnamAuthentMode;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentCnamAuthenticationFilter;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentCnamAuthenticationProvider;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentCnamAuthenticationToken;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentCnamUserDetailsService;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentJWTClaimsVerifier;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentOidcClientService;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentRemoteJWKSKeysService;
import fr.ixvitix.sk.starter.security.authent.portailagent.PortailAgentTokenValidationService;
import fr.ixvitix.sk.starter.security.web.core.profile.ProfilesMappingService;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.spi.PasseportRnhRepository;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService;

@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass(PortailAgentCnamAuthenticationFilter.class)
@ConditionalOnBean(PasseportRnhRepository.class)
@AutoConfigureAfter({SecurityCoreAutoConfiguration.class, WsPasseportRnhAutoConfiguration.class})
@AutoConfigureBefore({SecurityRestAutoConfiguration.class, SecuritySoapAutoConfiguration.class})
@EnableConfigurationProperties(AuthentModePortailAgentCnamProperties.class)
@ConditionalOnProperty("sk.security.authent-mode.portail-agent.issuer")
public class AuthentModePortailAgentCnamAutoConfiguration {

    // Bound configuration read by the filter, claims verifier and OIDC client factory methods;
    // since those are instance methods of this configuration, the field is already injected when
    // they run.
    @Autowired
    @Valid
    private AuthentModePortailAgentCnamProperties props;

    // Not conditional, so it wraps whichever filter bean exists, the default one or one an
    // application supplies. Disabling the registration stops Spring Boot from also adding the
    // filter to the servlet container, where it would run a second time outside the security
    // chain.
    @Bean
    public FilterRegistrationBean<PortailAgentCnamAuthenticationFilter> portailAgentCnamFilterRegistration(
            PortailAgentCnamAuthenticationFilter portailAgentCnamAuthenticationFilter) {
        FilterRegistrationBean<PortailAgentCnamAuthenticationFilter> registrationBean = new FilterRegistrationBean<>();
        registrationBean.setFilter(portailAgentCnamAuthenticationFilter);
        registrationBean.setEnabled(false); // dedicated to Spring security filter chain
        return registrationBean;
    }

    @Bean
    @ConditionalOnMissingBean
    PortailAgentCnamAuthenticationFilter portailAgentCnamAuthenticationFilter() {
        // The secure-channel flag is fixed at construction from the properties; an application
        // bean of this type replaces this one.
        return new PortailAgentCnamAuthenticationFilter(props.isRequiredSecureChannel());
    }

    @Bean
    @ConditionalOnMissingBean
    public PortailAgentCnamAuthentMode portailAgentCnamAuthentMode(
            final FilterRegistrationBean<PortailAgentCnamAuthenticationFilter> filter,
            PortailAgentCnamAuthenticationProvider provider) {
        // Takes the filter from the registration bean rather than injecting it directly, so the
        // mode and the disabled registration hold the same instance.
        return new PortailAgentCnamAuthentMode(filter.getFilter(), provider);
    }

    @Bean
    @ConditionalOnMissingBean
    public PortailAgentCnamAuthenticationProvider portailAgentCnamAuthenticationProvider(ProfilesMappingService profilesMappingService,
            AuthenticationUserDetailsService<PortailAgentCnamAuthenticationToken> authenticationUserDetailsService) {
        // Combines the profiles mapping service with the user details service defined below; an
        // application bean of this type replaces it.
        return new PortailAgentCnamAuthenticationProvider(profilesMappingService, authenticationUserDetailsService);
    }


    @Bean
    public AuthenticationUserDetailsService<PortailAgentCnamAuthenticationToken> serviceUserDetailsAuthentPortailAgentCnam(
            PasseportRnhRepository passeportRnhRepository,
            PortailAgentTokenValidationService portailAgentTokenValidationService) {
        // Has no missing-bean guard, so it is registered whenever this configuration is active; it
        // is built from the Passeport RNH repository and the token validation service, which pulls
        // in the whole JWT chain below.
        return new PortailAgentCnamUserDetailsService(passeportRnhRepository, portailAgentTokenValidationService);
    }

    // Portail Agent beans
    @Bean
    public PortailAgentTokenValidationService portailAgentTokenValidationService(
            PortailAgentOidcClientService portailAgentOidcClientService,
            DefaultJWTClaimsVerifier<SimpleSecurityContext> defaultJWTClaimsVerifier) {
        // Also unguarded; pairs the OIDC client service, which holds the issuer and its key
        // service, with the claims verifier defined next.
        return new PortailAgentTokenValidationService(portailAgentOidcClientService, defaultJWTClaimsVerifier);
    }

    @Bean
    @ConditionalOnMissingBean
    public DefaultJWTClaimsVerifier<SimpleSecurityContext> defaultJWTClaimsVerifier() {
        // Declared as DefaultJWTClaimsVerifier but returns the Portail Agent subclass, built from
        // the issuer, audience and client ID in the properties; a bean of the declared type
        // supplied elsewhere takes its place.
        return new PortailAgentJWTClaimsVerifier(props.getIssuer(), props.getAudience(), props.getClientID());
    }

    @Bean
    @ConditionalOnMissingBean
    public PortailAgentOidcClientService portailAgentOidcClientService(
            PortailAgentRemoteJWKSKeysService portailAgentRemoteJWKSKeysService) {
        // Uses the same issuer as the claims verifier, so tokens are checked against one issuer
        // throughout.
        return new PortailAgentOidcClientService(props.getIssuer(), portailAgentRemoteJWKSKeysService);
    }

    @Bean
    @ConditionalOnMissingBean
    public PortailAgentRemoteJWKSKeysService portailAgentRemoteJWKSKeysService() {
        // Takes no constructor arguments, so it starts the chain and is the simplest point at
        // which to substitute an implementation.
        return new PortailAgentRemoteJWKSKeysService();
    }
}
