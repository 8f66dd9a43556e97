/*
 * Adds a counting mode to the push registry settings. It is read from the "mode" property and
 * falls back to CUMULATIVE when that property is absent.
 */
package fr.ixvitix.sk.starter.batch.metrics.registry;

import io.micrometer.core.instrument.config.validate.PropertyValidator;
import io.micrometer.core.instrument.push.PushRegistryConfig;
import io.micrometer.core.instrument.simple.CountingMode;

/**
 * {@link CumulativeStepMeterRegistry} configuration.
 */
public interface CumulativeStepMeterRegistryConfig extends PushRegistryConfig {
	
	default CountingMode mode() {
        return PropertyValidator.getEnum(this, CountingMode.class, "mode")
                .orElse(CountingMode.CUMULATIVE);
    }

}
