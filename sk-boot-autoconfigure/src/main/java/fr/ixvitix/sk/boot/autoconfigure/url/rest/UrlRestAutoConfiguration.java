/*
 * In a web application, enables binding of UrlRestProperties under the sk.url.rest prefix. It is
 * ordered before SecurityCoreAutoConfiguration, so the properties bean is registered before that
 * configuration is processed.
 */
package fr.ixvitix.sk.boot.autoconfigure.url.rest;

import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Declares no beans, so all of its effect comes from its annotations.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@AutoConfigureBefore(SecurityCoreAutoConfiguration.class)
@EnableConfigurationProperties(UrlRestProperties.class)
public class UrlRestAutoConfiguration {
}
