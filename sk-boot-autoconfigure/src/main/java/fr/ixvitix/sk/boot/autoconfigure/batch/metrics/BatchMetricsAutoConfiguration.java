package fr.ixvitix.sk.boot.autoconfigure.batch.metrics;

import fr.ixvitix.sk.starter.batch.metrics.registry.SpringBatchFileMeterRegistry;
import fr.ixvitix.sk.starter.batch.metrics.registry.SpringBatchFileMeterRegistryConfig;

import io.micrometer.core.aop.CountedAspect;
import io.micrometer.core.aop.TimedAspect;
import io.micrometer.core.instrument.Meter;
import io.micrometer.core.instrument.MeterRegistry;

import org.springframework.batch.core.Job;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Autoconfiguration des métriques de batch
 *
 */
@Configuration(proxyBeanMethods = false)

@ConditionalOnClass({Job.class, Meter.class, SpringBatchFileMeterRegistryConfig.class})
@ConditionalOnMissingClass("org.springframework.boot.actuate.autoconfigure.metrics.MetricsAutoConfiguration")
@ConditionalOnProperty(prefix = "management.metrics.spring.batch.file", name = "enabled", havingValue = "true", matchIfMissing = true)
public class BatchMetricsAutoConfiguration {

    /**
     * sbFileRegistryConfig
     *
     * @return le bean sbFileRegistryConfig de type {@link SpringBatchFileMeterRegistryConfig}
     */
    @Bean
    @ConditionalOnMissingBean
    SpringBatchFileMeterRegistryConfig sbFileRegistryConfig() {
        // This configuration applies only when actuator's MetricsAutoConfiguration is not on the
        // classpath, and stays on unless management.metrics.spring.batch.file.enabled is set to
        // something other than true.
        return new SpringBatchFileMeterRegistryConfig();
    }

    /**
     * sbFileMeterRegistry
     *
     * @param sbFileRegistryConfig sbFileRegistryConfig
     * @return le bean sbFileMeterRegistry de type {@link MeterRegistry}
     */
    @Bean
    @ConditionalOnMissingBean
    SpringBatchFileMeterRegistry sbFileMeterRegistry(SpringBatchFileMeterRegistryConfig sbFileRegistryConfig) {
        // This registry is a MeterRegistry, so it can satisfy the registry parameter of the two
        // aspects below.
        return SpringBatchFileMeterRegistry.builder().fileRegistryConfig(sbFileRegistryConfig).build();
    }

    /**
     * countedAspect
     *
     * @param registry registry
     * @return le bean countedAspect de type {@link CountedAspect}
     */
    @Bean
    @ConditionalOnMissingBean
    CountedAspect countedAspect(MeterRegistry registry) {
        // Records @Counted methods into the registry; like TimedAspect, it takes effect only where
        // AspectJ auto-proxying is enabled.
        return new CountedAspect(registry);
    }

    /**
     * timedAspect
     *
     * @param registry registry
     * @return le bean timedAspect de type {@link TimedAspect}
     */
    @Bean
    @ConditionalOnMissingBean
    TimedAspect timedAspect(MeterRegistry registry) {
        return new TimedAspect(registry);
    }

    /**
     * meterRegistryPostProcessor
     *
     * @return le bean meterRegistryPostProcessor de type {@link MeterRegistryPostProcessor}
     */
    @Bean
    static MeterRegistryPostProcessor meterRegistryPostProcessor() {
        // Static so the post-processor is created early without instantiating this configuration,
        // and therefore sees each registry bean as it is initialized.
        return new MeterRegistryPostProcessor();
    }
}
