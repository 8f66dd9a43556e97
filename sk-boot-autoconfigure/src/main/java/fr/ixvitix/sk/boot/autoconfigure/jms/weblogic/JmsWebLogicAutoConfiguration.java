/*
 * Supplies the JMS ConnectionFactory by a JNDI lookup against a WebLogic server. It applies only
 * when spring.jms.jndi-name is set, the WebLogic client and starter classes are on the classpath
 * and no ConnectionFactory bean exists yet. It runs ahead of Spring Boot's own JNDI connection
 * factory setup, so its factory is registered first. A shared Properties bean built from
 * JmsWeblogicProperties holds the JNDI environment, and both the destination resolver and the
 * factory beans take it by qualifier. spring.jms.cache.enabled picks exactly one factory: the raw
 * looked-up one when false, or a caching wrapper when true or absent. A nested configuration makes
 * the single JmsTemplate use transacted sessions when sk.jms.weblogic.session-transacted is true.
 */
package fr.ixvitix.sk.boot.autoconfigure.jms.weblogic;

import fr.ixvitix.sk.starter.jms.weblogic.StarterJmsWeblogic;
import fr.ixvitix.sk.starter.jms.weblogic.connection.WeblogicCachingConnectionFactory;

import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.jms.ConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jms.JmsAutoConfiguration;
import org.springframework.boot.autoconfigure.jms.JmsProperties;
import org.springframework.boot.autoconfigure.jms.JndiConnectionFactoryAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.destination.JndiDestinationResolver;
import org.springframework.jndi.JndiObjectFactoryBean;
import org.springframework.util.StringUtils;

import weblogic.jms.WLInitialContextFactory;

@Configuration(proxyBeanMethods = false)

@AutoConfigureBefore(JndiConnectionFactoryAutoConfiguration.class)

@ConditionalOnProperty(prefix = "spring.jms", name = "jndi-name")
@ConditionalOnClass({JmsTemplate.class, WLInitialContextFactory.class, StarterJmsWeblogic.class})
@ConditionalOnMissingBean(ConnectionFactory.class)

@EnableConfigurationProperties(JmsWeblogicProperties.class)

public class JmsWebLogicAutoConfiguration {

	// Propriétés utilisées par le contexte JNDI
	@Bean
	Properties weblogicJndiEnvironment(JmsWeblogicProperties webloProperties) {

		// A new Properties per call, handed to JNDI as its environment; the resolver and factory
		// beans all receive this same instance.
		Properties jndiProps = new Properties();

		// The context factory is given as a class name string, so JNDI loads it reflectively when
		// the context is created.
		jndiProps.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		jndiProps.setProperty(Context.PROVIDER_URL, webloProperties.getBrokerUrlT3());

		// Credentials are added only for a non-null, non-empty username; a password given alone is
		// ignored. With a username set, a password must be set too, because Properties, being a
		// Hashtable, throws NullPointerException on a null value.
		if (StringUtils.hasLength(webloProperties.getUsername())) {

			jndiProps.setProperty(Context.SECURITY_PRINCIPAL, webloProperties.getUsername());
			jndiProps.setProperty(Context.SECURITY_CREDENTIALS, webloProperties.getPassword());

		}

		return jndiProps;
	}

	// Résolveur de destinations JNDI basé sur les propriétés ci-dessus
	@Bean
	JndiDestinationResolver weblogicJndiResolver(@Qualifier("weblogicJndiEnvironment") Properties jndiEnv) {

		JndiDestinationResolver resolver = new JndiDestinationResolver();
		// Destination names are looked up in the same JNDI environment, so queues and topics
		// resolve on the same server as the connection factory.
		resolver.setJndiEnvironment(jndiEnv);

		return resolver;

	}

	// Bean de ConnectionFactory pour des connexions JMS non partagées
	@Bean
	@ConditionalOnProperty(prefix = "spring.jms.cache", name = "enabled", havingValue = "false")
	ConnectionFactory jmsConnectionFactory(@Qualifier("weblogicJndiEnvironment") Properties jndiEnv,
										   JmsWeblogicProperties jmsWeblogicProperties,
										   JmsProperties jmsProperties) throws NamingException {

		// Registered only when spring.jms.cache.enabled is explicitly "false"; the JNDI name comes
		// from the standard spring.jms.jndi-name property.
		return createWeblogicJmsConnectionFactory(jndiEnv, jmsProperties.getJndiName(), jmsWeblogicProperties.isLazyJndi());
	}

	// Bean de ConnectionFactory cachée activable par propriété
	@Bean
	@ConditionalOnProperty(prefix = "spring.jms.cache", name = "enabled", havingValue = "true", matchIfMissing = true)
	WeblogicCachingConnectionFactory jmsCachingConnectionFactory(@Qualifier("weblogicJndiEnvironment") Properties jndiEnv,
																 JmsWeblogicProperties jmsWeblogicProperties,
																 JmsProperties jmsProperties) throws NamingException {

		// Consumer caching, producer caching and session cache size come from the standard
		// spring.jms.cache.* settings.
		JmsProperties.Cache cacheProperties = jmsProperties.getCache();
		// matchIfMissing makes this caching wrapper the default whenever spring.jms.cache.enabled
		// is not set.
		WeblogicCachingConnectionFactory connectionFactory =
				new WeblogicCachingConnectionFactory(createWeblogicJmsConnectionFactory(jndiEnv, jmsProperties.getJndiName(), jmsWeblogicProperties.isLazyJndi()));
		connectionFactory.setCacheConsumers(cacheProperties.isConsumers());
		connectionFactory.setCacheProducers(cacheProperties.isProducers());
		connectionFactory.setSessionCacheSize(cacheProperties.getSessionCacheSize());

		return connectionFactory;
	}

	// Méthode statique d'aide à la création du bean de ConnectionFactory
	private static ConnectionFactory createWeblogicJmsConnectionFactory(Properties jndiEnv,
																		String connectionFactoryName,
																		boolean lazyJndi) throws NamingException {
		// The JNDI factory bean is used by hand here, outside the container, so afterPropertiesSet
		// must be called before getObject.
		JndiObjectFactoryBean jndiFactory = new JndiObjectFactoryBean();
		jndiFactory.setJndiEnvironment(jndiEnv);
		jndiFactory.setJndiName(connectionFactoryName);

		// In lazy mode no lookup happens at startup. getObject returns a proxy implementing
		// ConnectionFactory that does the lookup on first use, so the context can start while the
		// server is unreachable.
		if(lazyJndi) {
			jndiFactory.setLookupOnStartup(false);
			jndiFactory.setProxyInterface(ConnectionFactory.class);
		}
		// Without lazy mode this call does the lookup, and a NamingException from an unknown name
		// or an unreachable server fails the bean's creation.
		jndiFactory.afterPropertiesSet();

		return (ConnectionFactory) jndiFactory.getObject();
	}

	// Adjusts the JmsTemplate that Spring Boot's JMS auto-configuration defines instead of
	// declaring a template of its own.
	@Configuration(proxyBeanMethods = false)
	@AutoConfigureAfter(JmsAutoConfiguration.class)
	@ConditionalOnProperty(prefix = "sk.jms.weblogic", name = "session-transacted", havingValue = "true")
	public static class JmsTemplateTransactedConfiguration {

		/**
		 * An ObjectProvider lets the template be fetched only at customization time and tolerates
		 * there being none.
		 */
		private final ObjectProvider<JmsTemplate> template;

		public JmsTemplateTransactedConfiguration(ObjectProvider<JmsTemplate> template) {
			this.template = template;
		}

		@PostConstruct
		public void customize() {
			// ifUnique acts only when one JmsTemplate candidate exists, or one is primary; with
			// none, or several without a primary, nothing is changed.
			this.template.ifUnique(t -> t.setSessionTransacted(true));
		}
	}

}
