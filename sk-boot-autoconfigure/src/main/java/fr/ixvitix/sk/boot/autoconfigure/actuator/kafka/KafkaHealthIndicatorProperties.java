/*
 * Holds the management.health.kafka settings that KafkaHealthContributorAutoConfiguration passes
 * to each KafkaHealthIndicator.
 */
package fr.ixvitix.sk.boot.autoconfigure.actuator.kafka;

import java.time.Duration;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "management.health.kafka")
public class KafkaHealthIndicatorProperties {
    /**
     * Defaults to one second when management.health.kafka.response-timeout is unset; it is read as
     * milliseconds by the contributor.
     */
    private Duration responseTimeout = Duration.ofMillis(1000);
    
    /**
     * Never read at the int default of 0 in practice, because the auto-configuration only loads
     * when the transaction-min-isr property is set.
     */
    private int transactionMinIsr;
    
    
    public Duration getResponseTimeout() {
        return responseTimeout;
    }
    
    public void setResponseTimeout(Duration responseTimeout) {
        this.responseTimeout = responseTimeout;
    }
    
    public int getTransactionMinIsr() {
        return transactionMinIsr;
    }
    
    public void setTransactionMinIsr(int transactionMinIsr) {
        this.transactionMinIsr = transactionMinIsr;
    }
}
