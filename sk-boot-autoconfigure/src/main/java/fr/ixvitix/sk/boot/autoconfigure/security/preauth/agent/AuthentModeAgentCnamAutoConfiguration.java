/*
 * Builds the deprecated Agent CNAM pre-authentication mode for web applications once the filter
 * class is present and a PasseportRepository bean exists. It is ordered after the core security
 * and Passeport configurations and before REST and SOAP security. The filter is created inside its
 * disabled registration bean, then handed with a named pre-authentication provider to the mode.
 * The provider loads users through a details service built on the application's Jackson
 * ObjectMapper, and qualifiers tie each bean to its named dependency.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.preauth.agent;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.soap.SecuritySoapAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.ws.passeport.WsPasseportAutoConfiguration;
import fr.ixvitix.sk.starter.security.preauth.AgentCnamAuthentMode;
import fr.ixvitix.sk.starter.security.preauth.AgentCnamAuthenticationFilter;
import fr.ixvitix.sk.starter.security.preauth.AgentCnamUserDetailsService;
import fr.ixvitix.sk.starter.security.ws.passeport.spi.PasseportRepository;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationProvider;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

@Deprecated
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass(AgentCnamAuthenticationFilter.class)
@ConditionalOnBean(PasseportRepository.class)
@AutoConfigureAfter({SecurityCoreAutoConfiguration.class, WsPasseportAutoConfiguration.class})
@AutoConfigureBefore({SecurityRestAutoConfiguration.class, SecuritySoapAutoConfiguration.class})
public class AuthentModeAgentCnamAutoConfiguration {

    // Defaults to false when the property is absent; it is read once, when the filter is
    // constructed.
    @Value("${sk.security.authent-mode.agent-cnam.requires.secure.channel:false}")
    private boolean requiresSecureChannel;

    @Bean
    public FilterRegistrationBean<AgentCnamAuthenticationFilter> agentCnamFilterRegistration() {
        FilterRegistrationBean<AgentCnamAuthenticationFilter> registrationBean = new FilterRegistrationBean<>();
        // The filter exists only inside this registration, not as its own bean, so the mode has to
        // obtain it through the registration.
        registrationBean.setFilter(new AgentCnamAuthenticationFilter(requiresSecureChannel));
        // Disabled so the servlet container does not run the filter on its own; it runs only
        // through the security filter chain.
        registrationBean.setEnabled(false);
        return registrationBean;
    }

    @Bean
    public AgentCnamAuthentMode agentCnamAuthentMode(
            final FilterRegistrationBean<AgentCnamAuthenticationFilter> filter,
            @Qualifier("agentCnamAuthentProvider") PreAuthenticatedAuthenticationProvider provider) {
        return new AgentCnamAuthentMode(filter.getFilter(), provider);
    }

    @Bean("agentCnamAuthentProvider")
    public PreAuthenticatedAuthenticationProvider agentCnamAuthentProvider(
            @Qualifier("serviceUserDetailsAuthentAgentCnam")
            AuthenticationUserDetailsService<PreAuthenticatedAuthenticationToken> serviceUserDetailsAuthentAgentCnam) {
        // Anonymous subclass narrows the standard provider to tokens whose details carry the Agent
        // CNAM filter's OIDC context.
        PreAuthenticatedAuthenticationProvider provider = new PreAuthenticatedAuthenticationProvider() {
            @Override
            public Authentication authenticate(final Authentication token) throws AuthenticationException {
                // For example, a token from another mode carries different details, so the check
                // fails and null is returned; ProviderManager treats null as not handled and tries
                // the next provider instead of rejecting the login.
                if (token.getDetails() instanceof AgentCnamAuthenticationFilter.OidcClaimSubAuthenticationContext) {
                    return super.authenticate(token);
                }
                return null;
            }
        };
        // The standard provider requires this service to be set and fails its initialisation check
        // without it.
        provider.setPreAuthenticatedUserDetailsService(serviceUserDetailsAuthentAgentCnam);
        return provider;
    }

    @Bean("serviceUserDetailsAuthentAgentCnam")
    public AuthenticationUserDetailsService<PreAuthenticatedAuthenticationToken> serviceUserDetailsAuthentAgentCnam(
            final ObjectMapper jsonMapper) {
        // Bean name matches the qualifier on the provider's parameter, so the provider receives
        // this service even if other services of the same type exist.
        return new AgentCnamUserDetailsService(jsonMapper);
    }
}
