package fr.ixvitix.sk.boot.autoconfigure.batch.metrics;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Metrics;

import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Ajoute chaque {@link MeterRegistry} du contexte au registre global de Micrometer, où Spring Batch enregistre
 * ses métriques.
 */
public class MeterRegistryPostProcessor implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // Skipping the global registry keeps the composite from being added to itself if it is
        // ever exposed as a bean.
        if (bean instanceof MeterRegistry && bean != Metrics.globalRegistry) {
            Metrics.addRegistry((MeterRegistry) bean);
        }
        return bean;
    }
}
