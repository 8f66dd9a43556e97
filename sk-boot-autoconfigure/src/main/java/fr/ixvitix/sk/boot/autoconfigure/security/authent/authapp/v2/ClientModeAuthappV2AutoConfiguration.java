/*
 * Creates the AuthappV2ClientHandler from the bound client-mode settings, but only when
 * application-name, private-key-dir, private-key-pass and time-to-live are all set under
 * sk.security.client-mode.authapp-v2 and no handler bean already exists.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v2;

import fr.ixvitix.sk.starter.security.authent.authapp.v2.AuthappV2ClientHandler;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.annotation.Validated;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({AuthappV2ClientHandler.class})
@EnableConfigurationProperties({ClientModeAuthappV2Properties.class})
@ConditionalOnProperty(prefix="sk.security.client-mode.authapp-v2", value = {"application-name", "private-key-dir", "private-key-pass", "time-to-live"})
public class ClientModeAuthappV2AutoConfiguration {
	
	@ConditionalOnMissingBean
	@Bean
	public AuthappV2ClientHandler authappV2ClientHandler(@Validated ClientModeAuthappV2Properties props) {
		// The arguments follow the constructor order: name, key directory, key password, then time
		// to live.
		return new AuthappV2ClientHandler(
				props.getApplicationName(),
				props.getPrivateKeyDir(),
				props.getPrivateKeyPass(),
				props.getTimeToLive());
	}

}
