/*
 * Registers a Kafka health contributor for web applications that have at least one KafkaAdmin
 * bean, have the "kafka" health indicator enabled and set
 * management.health.kafka.transaction-min-isr. Spring injects every KafkaAdmin bean into a map
 * keyed by bean name. The bean method passes that map to the inherited createContributor, which
 * calls createIndicator once per admin. It returns the lone indicator when there is one admin, or
 * a composite keyed by bean name when there are several. The timeout and minimum ISR come from
 * KafkaHealthIndicatorProperties, and the client settings come from Boot's KafkaProperties.
 */
package fr.ixvitix.sk.boot.autoconfigure.actuator.kafka;

import fr.ixvitix.sk.starter.actuator.kafka.KafkaHealthIndicator;

import java.time.Duration;
import java.util.Map;

import org.springframework.boot.actuate.autoconfigure.health.CompositeHealthContributorConfiguration;
import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.actuate.autoconfigure.health.HealthContributorAutoConfiguration;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.HealthContributor;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.core.KafkaAdmin;

/**
 * Ordering after KafkaAutoConfiguration lets the KafkaAdmin condition see the admin defined there.
 * Ordering before HealthContributorAutoConfiguration gets this contributor registered before
 * Boot's defaults. Because the min-ISR property must be present, the indicator never falls back to
 * the int default of 0 unless 0 is set explicitly.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({ KafkaAdmin.class, KafkaHealthIndicator.class })
@ConditionalOnBean(KafkaAdmin.class)
@ConditionalOnEnabledHealthIndicator("kafka")
@ConditionalOnProperty("management.health.kafka.transaction-min-isr")
@AutoConfigureBefore(HealthContributorAutoConfiguration.class)
@AutoConfigureAfter(KafkaAutoConfiguration.class)
@EnableConfigurationProperties({
        KafkaHealthIndicatorProperties.class
})
public class KafkaHealthContributorAutoConfiguration extends
        CompositeHealthContributorConfiguration<AbstractHealthIndicator, KafkaAdmin> {
    // All KafkaAdmin beans, keyed by bean name; the class-level ConditionalOnBean guarantees at
    // least one.
    private final Map<String, KafkaAdmin> admins;
    
    private final KafkaHealthIndicatorProperties properties;
    
    
    // Boot's own Kafka client settings, passed unchanged to every indicator.
    private final KafkaProperties kafkaProperties;
    
    public KafkaHealthContributorAutoConfiguration(Map<String, KafkaAdmin> admins,
                                                   KafkaHealthIndicatorProperties properties, KafkaProperties kafkaProperties) {
        this.admins = admins;
        this.properties = properties;
        this.kafkaProperties = kafkaProperties;
    }
    
    // Skipped when the application already defines a bean under either name, so a custom Kafka
    // health check takes precedence.
    @Bean
    @ConditionalOnMissingBean(name = { "kafkaHealthIndicator", "kafkaHealthContributor" })
    public HealthContributor kafkaHealthContributor() {
        return createContributor(this.admins);
    }
    
    @Override
    protected AbstractHealthIndicator createIndicator(KafkaAdmin source) {
        // Converted to milliseconds for the indicator, so the default Duration.ofMillis(1000)
        // becomes 1000. Any sub-millisecond part is truncated.
        Duration responseTimeout = this.properties.getResponseTimeout();
        return new KafkaHealthIndicator(source, this.kafkaProperties, responseTimeout.toMillis(),this.properties.getTransactionMinIsr());
    }
}
