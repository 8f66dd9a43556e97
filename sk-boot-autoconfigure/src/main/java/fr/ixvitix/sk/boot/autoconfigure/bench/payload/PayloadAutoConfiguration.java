/*
 * Wires the payload bench beans when sk.bench.payload.enabled is set. PayloadProperties is bound
 * first, and a PayloadProducerService is built from its depth levels. The string producer, the
 * list producer and the REST and repository aspects each take that one service instance as a
 * constructor argument. Each bean after the service is guarded by @ConditionalOnBean, so without
 * the service none of them is created. Class-based AspectJ proxies let the aspects apply to beans
 * that implement no interface.
 */
package fr.ixvitix.sk.boot.autoconfigure.bench.payload;

import fr.ixvitix.sk.starter.bench.payload.aspects.PayloadRepositoryAspect;
import fr.ixvitix.sk.starter.bench.payload.aspects.PayloadRestAspect;
import fr.ixvitix.sk.starter.bench.payload.producers.PayloadProducerService;
import fr.ixvitix.sk.starter.bench.payload.producers.PayloadStringListProducer;
import fr.ixvitix.sk.starter.bench.payload.producers.PayloadStringProducer;

import javax.validation.Valid;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Without havingValue, this class condition matches any value other than false, while the service
 * bean below needs exactly true; a value such as yes loads the class yet creates no beans.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnProperty(name = {"sk.bench.payload.enabled"})
@EnableAspectJAutoProxy(proxyTargetClass = true)
@EnableConfigurationProperties(PayloadProperties.class)
public class PayloadAutoConfiguration {
  @Bean
  @ConditionalOnProperty(prefix = "sk.bench.payload", name = {"enabled"}, havingValue = "true")
  @Valid
  PayloadProducerService payloadProducerService(PayloadProperties payloadProperties) {
    return new PayloadProducerService(payloadProperties.getInitialDepthLevel(),
                                      payloadProperties.getMaximumDepthLevel());
  }

  // Spring checks @ConditionalOnBean against definitions registered so far, so this method must
  // stay below payloadProducerService in the class.
  @Bean
  @ConditionalOnBean(PayloadProducerService.class)
  PayloadStringProducer payloadStringProducer(PayloadProperties payloadProperties,
                                              PayloadProducerService payloadProducerService) {
    return new PayloadStringProducer(payloadProperties.getFillerCharacter(),
                                     payloadProperties.getNumberOfFillerCharacter(),
                                     payloadProducerService);
  }

  // Guarded by the string producer bean, though it is built only from the list element count and
  // the shared service.
  @Bean
  @ConditionalOnBean(PayloadStringProducer.class)
  PayloadStringListProducer payloadStringListProducer(PayloadProperties payloadProperties,
                                                      PayloadProducerService payloadProducerService) {
    return new PayloadStringListProducer(payloadProperties.getNumberOfFillerElementsForList(),
                                         payloadProducerService);
  }

  @Bean
  @ConditionalOnBean(PayloadProducerService.class)
  @ConditionalOnProperty(prefix = "sk.bench.payload.rest", name = {"enabled"}, havingValue = "true")
  @Valid
  PayloadRestAspect payloadRestAspect(PayloadProperties payloadProperties,
                                      PayloadProducerService payloadProducerService) {
    // The flag passed in is the same property the condition above requires to be true, so it is
    // true whenever this bean is built; the repository aspect below follows the same pattern.
    return new PayloadRestAspect(payloadProperties.getRest()
                                                  .isEnabled(), payloadProducerService);
  }

  @Bean
  @ConditionalOnBean(PayloadProducerService.class)
  @ConditionalOnProperty(prefix = "sk.bench.payload.repository", name = {"enabled"}, havingValue = "true")
  @Valid
  PayloadRepositoryAspect payloadRepositoryAspect(PayloadProperties payloadProperties,
                                                  PayloadProducerService payloadProducerService) {
    return new PayloadRepositoryAspect(payloadProperties.getRepository()
                                                        .isEnabled(), payloadProducerService);
  }
}
