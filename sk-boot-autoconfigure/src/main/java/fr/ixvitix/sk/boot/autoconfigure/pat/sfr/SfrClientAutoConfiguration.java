/*
 * Registers a bean for each interface or abstract class annotated with SfrClient under a base
 * package, each built by calling get on the sfrClientFactory bean. The scan runs in a bean factory
 * post-processor, before ordinary beans exist, so it reads the base package from the Environment
 * given to setEnvironment. Service values read from those types' annotations are gathered into one
 * list, which is registered last as the singleton sfrList.
 */
package fr.ixvitix.sk.boot.autoconfigure.pat.sfr;

import com.cnam.pat.service.AuthAppAdapteur;
import com.cnam.pat.service.facade.CallWSSaltService;

import fr.ixvitix.sk.boot.autoconfigure.security.web.core.SecurityCoreAutoConfiguration;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrClient;
import fr.ixvitix.sk.starter.pat.sfr.client.spring.SfrClientFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;

@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore(SecurityCoreAutoConfiguration.class)
@ConditionalOnClass({SfrClientFactory.class, CallWSSaltService.class, AuthAppAdapteur.class})
@ConditionalOnProperty(name="sk.pat.salt.url")
@EnableConfigurationProperties({SfrClientProperties.class})
public class SfrClientAutoConfiguration implements EnvironmentAware {

	private static final Logger LOGGER = LogManager.getLogger();
	// Set when Spring creates this configuration, which happens before the post-processor bean is
	// taken from it.
	private Environment env;
	
    @Override
    public void setEnvironment(final Environment environment) {
        this.env = environment;
    }
	
	// Each client definition below refers to this bean by the name sfrClientFactory.
	@Bean
	public SfrClientFactory sfrClientFactory() {
		return new SfrClientFactory();
	}
	
	@Bean
	public BeanFactoryPostProcessor sfrClientBeanFactoryPostProcessor() {
		
		return bf -> {
			// Throws ClassCastException if the factory does not also implement
			// BeanDefinitionRegistry.
			BeanDefinitionRegistry beanFactory = (BeanDefinitionRegistry)bf;
			// Filled across all clients, with duplicates kept.
			List<String> sfrList = new ArrayList<>();

			// Init de la base Package
			String basePackageString = env.getProperty(SfrClientProperties.PROPERTY_BASE_PACKAGE);
			// A missing property falls back to fr.ixvitix, but an empty value skips the scan and
			// leaves sfrList unregistered.
			if(null == basePackageString) {
				basePackageString = SfrClientProperties.DEFAULT_BASE_PACKAGE;
			} else if (basePackageString.isEmpty()) {
				return;
			}
			
	        // Classe permettant de scanner les interfaces annotees SfrClient
			ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider() {
				// The default test rejects interfaces and abstract classes, so it is replaced to
				// keep only those, because the factory builds the instances.
				@Override
				protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
					AnnotationMetadata metadata = beanDefinition.getMetadata();
					// on ne garde que les types independants et non concrets (interfaces, classes abstraites)
					return metadata.isIndependent() && !metadata.isConcrete();
				}
			};
			// Drops all filters so that only types annotated with SfrClient, directly or through a
			// meta-annotation, are candidates.
			scanner.resetFilters(false);
			scanner.addIncludeFilter(new AnnotationTypeFilter(SfrClient.class));
			
			LocalTime beforeScan = LocalTime.now();
			Set<BeanDefinition> beanDefinitions = scanner.findCandidateComponents(basePackageString);
			LocalTime afterScan  = LocalTime.now();
			long scanDuration = Duration.between(beforeScan, afterScan).toMillis();
			LOGGER.debug("Durée du scan des SfrClient: {} ms", scanDuration);
			
	        // pour ces interface on enregistre la classe "Client" fourni par l'instance singleton SfrClientFactory
			beanDefinitions.stream().forEach(bd -> {
				// Every annotation on the type that has a service member adds that value to
				// sfrList, so an annotation written with service = "X" adds X.
				try {
					// On recupere la classe a partir de l'interface du client
					Class<?> clientInterface = Class.forName(bd.getBeanClassName());
					
					// Recupere le mapping "service" SFR du client					
					Arrays.stream(clientInterface.getAnnotations())
						.flatMap(annotation -> 
							Arrays.stream(annotation.annotationType().getDeclaredMethods())
								.filter(methode -> "service".equals(methode.getName()))
								.map(method -> getServiceName(annotation, method)))
						.collect(Collectors.toCollection(() -> sfrList));
					
					// Enregistrement du bean dans le contexte avec gestion des éventuels doublons
					String beanName = clientInterface.getSimpleName();
					// Lower-cases the first letter only, so MyClient becomes myClient.
					beanName = beanName.substring(0, 1).toLowerCase() + beanName.substring(1);
					// An existing bean of the interface type, such as one the application defines,
					// prevents this registration.
					if(bf.getBeanNamesForType(clientInterface).length == 0) {
						// The constructor argument is passed to the factory method, so each
						// instance comes from sfrClientFactory.get(clientInterface).
						beanFactory.registerBeanDefinition(beanName,
							BeanDefinitionBuilder.genericBeanDefinition(clientInterface)
								.setFactoryMethodOnBean("get", "sfrClientFactory")
					 			.addConstructorArgValue(clientInterface)
					 		.getBeanDefinition());
					}
				} catch (IllegalStateException | ClassNotFoundException e) {
					LOGGER.error("Impossible d'instancier le client PAT/SFR pour l'interface {}", bd.getBeanClassName());
					// This also catches the IllegalStateException thrown by getServiceName, and
					// rethrowing stops the post-processor and with it the context start.
					throw new IllegalStateException(e);
				}
		
				
			});
			
			// Registered as a ready object after every client is processed, so it holds the full
			// list.
			bf.registerSingleton("sfrList", sfrList);
		};
	}
	
	// Invokes the annotation member with no arguments and returns the toString of its value,
	// rethrowing reflective failures as IllegalStateException.
	private String getServiceName(final Annotation annotation, final Method method) {
		try {
			return method.invoke(annotation, (Object[])null).toString();
		} catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
			throw new IllegalStateException(e);
		}
	}

}
