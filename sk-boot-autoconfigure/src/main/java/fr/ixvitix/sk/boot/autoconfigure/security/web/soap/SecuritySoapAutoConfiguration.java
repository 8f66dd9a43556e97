/*
 * Registers SOAP security defaults when the CXF servlet, the SOAP entry point class and Spring
 * Security's web adapter are all on the classpath. It adds an authentication entry point and a
 * security fault converter, each only when the context has none. It binds sk.security.soap
 * properties and imports the configurer that builds the SOAP chain, and Spring Boot processes it
 * after the REST security autoconfiguration.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.web.soap;

import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.starter.security.soap.entry.SoapAuthenticationEntryPoint;
import fr.ixvitix.sk.starter.security.soap.exception.SecuritySoapFaultOutConverter;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({ CXFServlet.class, SoapAuthenticationEntryPoint.class, WebSecurityConfigurerAdapter.class })
@AutoConfigureAfter(SecurityRestAutoConfiguration.class)
@EnableConfigurationProperties(SecuritySoapProperties.class)
@Import({ SecuritySoapConfigurer.class })
public class SecuritySoapAutoConfiguration {

	// SecuritySoapConfigurer injects this entry point by type, so any replacement must also be a
	// SoapAuthenticationEntryPoint.
	@Bean
	@ConditionalOnMissingBean
	public SoapAuthenticationEntryPoint authEntryPointSOAP() {
		return new SoapAuthenticationEntryPoint();
	}

	@Bean
	@ConditionalOnMissingBean
	public SecuritySoapFaultOutConverter securitySoapFaultOutConverter() {
		return new SecuritySoapFaultOutConverter();
	}
}
