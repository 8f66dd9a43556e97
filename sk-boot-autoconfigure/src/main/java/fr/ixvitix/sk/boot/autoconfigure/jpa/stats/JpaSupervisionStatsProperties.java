/*
 * Binds sk.jpa.supervision.stats.* through the constructor into immutable values: a display
 * interval in milliseconds defaulting to 50000 (50 s), and an enabled flag defaulting to false.
 */
package fr.ixvitix.sk.boot.autoconfigure.jpa.stats;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.boot.context.properties.bind.DefaultValue;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "sk.jpa.supervision.stats")
@ConstructorBinding
@Validated
public class JpaSupervisionStatsProperties {

    /**
     * Any long is accepted; nothing here checks for zero or negative values.
     */
    private final long intervalleAffichageMS;
    private final boolean enabled;

    public JpaSupervisionStatsProperties(@DefaultValue("50000") long intervalleAffichageMS, @DefaultValue("false") boolean enabled) {
	this.intervalleAffichageMS = intervalleAffichageMS;
	this.enabled = enabled;
    }

    public long getIntervalleAffichageMS() {
	return intervalleAffichageMS;
    }

    public boolean isEnabled() {
	return enabled;
    }
}
