package fr.ixvitix.sk.boot.autoconfigure.bench.latency;

import fr.ixvitix.sk.starter.bench.latency.aspects.LatencyAnnotationAspect;
import fr.ixvitix.sk.starter.bench.latency.aspects.LatencyRepositoryAspect;
import fr.ixvitix.sk.starter.bench.latency.aspects.LatencyRestAspect;
import fr.ixvitix.sk.starter.bench.latency.producers.LatencyDefaultProducer;
import fr.ixvitix.sk.starter.bench.latency.producers.LatencyProducer;

import javax.validation.Valid;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Autoconfiguration du LatencyStarter
 *
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnProperty(name = "sk.bench.latency.enabled")
@EnableAspectJAutoProxy(proxyTargetClass = true)
@EnableConfigurationProperties({LatencyProperties.class})
public class LatencyAutoConfiguration {


    /**
     * {@link LatencyProducer}
     *
     * @return le bean latencyProducer
     */
    @Bean
    @ConditionalOnProperty(prefix = "sk.bench.latency", name = "enabled", havingValue = "true")
    @Valid
    LatencyProducer latencyProducer() {
        // The class condition only needs sk.bench.latency.enabled to be present and not "false".
        // This bean needs exactly "true". With enabled=yes, for example, the class loads but no
        // producer is created. Because every aspect below is conditional on a LatencyProducer
        // bean, no aspect is created either.
        return new LatencyDefaultProducer();
    }

    /**
     * Récupère le bean {@link LatencyAnnotationAspect}, dès lors que la propriété
     * <u>sk.bench.latency.annotation.enabled</u> a été définie à <b>true</b>
     *
     * @param latencyProperties Propriétés du LatencyStarter
     * @param latencyProducer Bean LatencyProducer associé au LatencyStarter
     *
     * @return le bean {@link LatencyAnnotationAspect}
     */
    @Bean
    @ConditionalOnBean(LatencyProducer.class)
    @ConditionalOnProperty(prefix = "sk.bench.latency.annotation", name = "enabled", havingValue = "true")
    LatencyAnnotationAspect latencyAnnotationAspect(LatencyProperties latencyProperties,
                                                    LatencyProducer latencyProducer) {
        // The enabled flag passed here is always true, because the bean only exists when
        // sk.bench.latency.annotation.enabled=true. The sleep time is 0 when not configured.
        return new LatencyAnnotationAspect(latencyProperties.getAnnotation().isEnabled(),
                latencyProperties.getAnnotation().getTimeToSleepMilliseconds(), latencyProducer);
    }

    /**
     * Récupère le bean {@link LatencyRepositoryAspect}, dès lors que la propriété
     * <u>sk.bench.latency.repository.enabled</u> a été définie à <b>true</b>
     *
     * @param latencyProperties Propriétés du LatencyStarter
     * @param latencyProducer Bean LatencyProducer associé au LatencyStarter
     *
     * @return le bean {@link LatencyRepositoryAspect}
     */
    @Bean
    @ConditionalOnBean(LatencyProducer.class)
    @ConditionalOnProperty(prefix = "sk.bench.latency.repository", name = "enabled", havingValue = "true")
    LatencyRepositoryAspect latencyRepositoryAspect(LatencyProperties latencyProperties,
                                                    LatencyProducer latencyProducer) {
        // Same rules as the annotation aspect, keyed on sk.bench.latency.repository.enabled. The
        // repository sleep time is read independently, so each layer can have its own delay.
        return new LatencyRepositoryAspect(latencyProperties.getRepository().isEnabled(),
                latencyProperties.getRepository().getTimeToSleepMilliseconds(), latencyProducer);
    }

    /**
     * Récupère le bean {@link LatencyRestAspect}, dès lors que la propriété
     * <u>sk.bench.latency.rest.enabled</u> a été définie à <b>true</b>
     *
     * @param latencyProperties Propriétés du LatencyStarter
     * @param latencyProducer Bean LatencyProducer associé au LatencyStarter
     *
     * @return le bean {@link LatencyRestAspect}
     */
    @Bean
    @ConditionalOnBean(LatencyProducer.class)
    @ConditionalOnProperty(prefix = "sk.bench.latency.rest", name = "enabled", havingValue = "true")
    LatencyRestAspect latencyRestAspect(LatencyProperties latencyProperties,
                                        LatencyProducer latencyProducer) {
        // Same rules, keyed on sk.bench.latency.rest.enabled. For example,
        // rest.time-to-sleep-milliseconds=200 hands 200 to the REST aspect only.
        return new LatencyRestAspect(latencyProperties.getRest().isEnabled(),
                latencyProperties.getRest().getTimeToSleepMilliseconds(), latencyProducer);
    }

}
