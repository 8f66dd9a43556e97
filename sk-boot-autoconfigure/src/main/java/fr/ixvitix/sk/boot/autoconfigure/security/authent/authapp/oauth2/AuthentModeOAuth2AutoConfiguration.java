package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.oauth2;

import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.soap.SecuritySoapAutoConfiguration;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2AuthentMode;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2AuthenticationFilter;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2AuthenticationProvider;
import fr.ixvitix.sk.starter.security.authent.oauth2.OAuth2ValidatorService;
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

/**
 * Authentication OAuth2 Autoconfiguration.<br>
 * <p>
 * Conditions d'activation (pour toutes les applications web, et surcharge de 
 * {@link SecurityCoreAutoConfiguration}).
 * <ul>
 * <li>ConditionalOnClass - toutes les classes nécessaires à la configuration</li>
 * <li>ConditionalOnProperty - une propriété comme activer ou votre choix de provider</li>
 * </ul>
 * <p>
 * L'ordre est donc :<br> 
 * <ol>
 * <li>{@link AutoConfigureAfter} {@link SecurityCoreAutoConfiguration} qui va donner le profil mapping en fonction des claims du token</li>
 * <li><b>{@link AutoConfigureBefore}</b> {@link SecurityRestAutoConfiguration} et {@link SecuritySoapAutoConfiguration} 
 * pour enregistrer ce provider avant de configurer REST ou SOAP</li>
 * </ol>
 * Notez que les filtres sont gouvernés par un ordre (org.springframework.core.Ordered) et que l'on peut changer l'ordre
 * avec la méthode setOrder().<br>
 *
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass(OAuth2AuthenticationFilter.class)
@AutoConfigureAfter(SecurityCoreAutoConfiguration.class)
@AutoConfigureBefore({ SecurityRestAutoConfiguration.class, SecuritySoapAutoConfiguration.class })
@EnableConfigurationProperties(AuthentModeOAuth2Properties.class)
@ConditionalOnProperty("sk.security.authent-mode.oauth2.idp-url")
public class AuthentModeOAuth2AutoConfiguration {

    // Bound from sk.security.authent-mode.oauth2. This class only loads when idp-url is set, so
    // idpUrl is present when the beans below read it.
    @Autowired @Valid
    private AuthentModeOAuth2Properties props;
    
    // The filter is created here rather than declared as a bean, so the only instance is the one
    // held by this registration.
    @Bean
    public FilterRegistrationBean<OAuth2AuthenticationFilter> oauth2FilterRegistration() {
        // Inscription en tant que filtre vérifiant l'authentification
        FilterRegistrationBean<OAuth2AuthenticationFilter> registrationBean = new FilterRegistrationBean<>();
        // Le filtre instancié
        registrationBean.setFilter(new OAuth2AuthenticationFilter(this.props.isRequiredSecureChannel()));
        // Disabled so the servlet container does not run this filter on every request by itself.
        // The filter acts only through OAuth2AuthentMode, which takes this same instance.
        registrationBean.setEnabled(false); // Le bean n'est pas visible dans la chaîne de filtres générale
        return registrationBean;
    }
    
    @Bean
    public OAuth2ValidatorService oauth2Validator() {
        return new OAuth2ValidatorService(this.props.getIdpUrl());
    }
    
    // ProfilesMappingService is expected from SecurityCoreAutoConfiguration, which is why this
    // class is ordered after it.
    @Bean
    public OAuth2AuthenticationProvider oauth2Provider(OAuth2ValidatorService oauth2Validator, ProfilesMappingService mappingService) {
        return new OAuth2AuthenticationProvider(oauth2Validator, mappingService);
    }
    
    /**
     * Le bean de ce mode d'authentification (depuis le filtre et le provider)
     */
    @Bean
    public OAuth2AuthentMode oauth2mode(FilterRegistrationBean<OAuth2AuthenticationFilter> filter, OAuth2AuthenticationProvider provider) {
    	// Reuses the instance built in oauth2FilterRegistration instead of a new filter, so the
    	// mode keeps the requiredSecureChannel setting given there.
    	return new OAuth2AuthentMode(filter.getFilter(), provider);
    }
    
}
