/*
 * Configures the calling side of authapp v3. It builds an IAuthAppV3 that knows the application
 * name, then passes it to a header interceptor. The interceptor also receives the audience claims,
 * private key directory and password, application name and time to live from the bound properties.
 * The configuration loads when the interceptor and IAuthAppV3 classes are present and
 * private-key-dir is set, and the authent-mode configuration is ordered after it.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v3;

import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3Exception;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureException;
import fr.ixvitix.securite.authapp.v3.service.IAuthAppV3;
import fr.ixvitix.securite.authapp.v3.service.impl.AuthAppV3Impl;
import fr.ixvitix.sk.starter.security.client.authappv3.AuthappV3HeaderInterceptor;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({ AuthappV3HeaderInterceptor.class, IAuthAppV3.class })
@EnableConfigurationProperties(ClientModeAuthappV3Properties.class)
@ConditionalOnProperty("sk.security.client-mode.authapp-v3.private-key-dir")
public class ClientModeAuthappV3AutoConfiguration {

    @Autowired @Valid
    private ClientModeAuthappV3Properties props;

    @Bean
    public IAuthAppV3 clientAuthappV3()  {
        // Unlike the authent-mode service, this one also receives the application name.
        return new AuthAppV3Impl(props.isEnteteV3(), props.getApplicationName());
    }

    // Backs off when the application already defines an AuthappV3HeaderInterceptor, so a custom
    // one replaces it. The parameter name matches the clientAuthappV3 bean above.
    @ConditionalOnMissingBean
    @Bean
    public AuthappV3HeaderInterceptor authappV3HeaderInterceptor(IAuthAppV3 clientAuthappV3) throws AuthAppv3Exception, AuthAppv3SignatureException  {
        return new AuthappV3HeaderInterceptor(clientAuthappV3, props.getAudienceClaims(), props.getPrivateKeyDir(), props.getPrivateKeyPass(), props.getApplicationName(), props.getTimeToLive());
    }

}
