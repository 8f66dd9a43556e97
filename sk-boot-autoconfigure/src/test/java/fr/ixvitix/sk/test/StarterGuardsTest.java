/*
 * Runs each chosen auto-configuration in a minimal web context whose class loader hides the
 * classes of its starter. The context must still start, and the auto-configuration class must not
 * be registered. A single helper performs every run; the test method only picks which
 * auto-configuration goes with which hidden classes.
 */
package fr.ixvitix.sk.test;

import static org.assertj.core.api.Assertions.assertThat;

import fr.ixvitix.sk.boot.autoconfigure.batch.BatchExitStatusAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.batch.metrics.BatchMetricsAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.kafka.KafkaPauseConsumerAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.security.web.rest.SecurityRestAutoConfiguration;
import fr.ixvitix.sk.starter.batch.exitstatus.ExitStatusApplicationListener;
import fr.ixvitix.sk.starter.batch.metrics.registry.SpringBatchFileMeterRegistryConfig;
import fr.ixvitix.sk.starter.kafka.listeners.KafkaConsumerPauseApplicationListener;
import fr.ixvitix.sk.starter.security.web.rest.entry.RestAuthenticationEntryPoint;

import org.junit.jupiter.api.Test;
import org.springframework.boot.actuate.autoconfigure.metrics.MetricsAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;

/**
 * Une application qui n'a pas pris un starter démarre : l'auto-configuration de ce starter se retire
 */
class StarterGuardsTest {

    /**
     * hidden is varargs, so one run can hide several classes at once.
     */
    private static void backsOffWithout(Class<?> autoConfiguration, Class<?>... hidden) {
        // FilteredClassLoader makes the listed classes unloadable inside the context, as if their
        // jar were absent. A KafkaListenerEndpointRegistry bean is added to every run, whichever
        // auto-configuration is being checked.
        new WebApplicationContextRunner()
                .withClassLoader(new FilteredClassLoader(hidden))
                .withBean(KafkaListenerEndpointRegistry.class)
                .withConfiguration(AutoConfigurations.of(autoConfiguration))
                .run(context -> assertThat(context).hasNotFailed().doesNotHaveBean(autoConfiguration));
    }

    @Test
    void autoConfigurationsBackOffWithoutTheClassesOfTheirStarter() {
        backsOffWithout(SecurityRestAutoConfiguration.class, RestAuthenticationEntryPoint.class);
        backsOffWithout(BatchExitStatusAutoConfiguration.class, ExitStatusApplicationListener.class);
        // sans actuator, seule l'absence du starter retire les métriques de batch
        backsOffWithout(BatchMetricsAutoConfiguration.class, MetricsAutoConfiguration.class, SpringBatchFileMeterRegistryConfig.class);
        backsOffWithout(KafkaPauseConsumerAutoConfiguration.class, KafkaConsumerPauseApplicationListener.class);
    }
}
