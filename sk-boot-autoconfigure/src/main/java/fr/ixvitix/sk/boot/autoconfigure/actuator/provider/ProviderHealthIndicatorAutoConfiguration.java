/*
 * Publishes one composite health contributor with a child ProviderHealthIndicator per configured
 * provider entry. A nested Condition binds management.health.provider from the environment before
 * any beans exist. It lets the configuration load only when the urls map is present and non-empty.
 * The bean method then maps each entry's value to an indicator, keeping the entry key as the child
 * name.
 */
package fr.ixvitix.sk.boot.autoconfigure.actuator.provider;

import fr.ixvitix.sk.starter.actuator.provider.ProviderHealthIndicator;

import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.actuate.health.CompositeHealthContributor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * The custom condition runs alongside the class, web and enablement checks, so an empty or absent
 * urls map registers nothing.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({ProviderHealthIndicator.class})
@EnableConfigurationProperties({
        ProviderHealthProperties.class
})
@Conditional(ProviderHealthIndicatorAutoConfiguration.ProviderHealthIndicatorCondition.class)
@ConditionalOnEnabledHealthIndicator("provider")
public class ProviderHealthIndicatorAutoConfiguration {
    // Backs off if any CompositeHealthContributor bean already exists, not only one named
    // providerHealthIndicator.
    @Bean
    @ConditionalOnMissingBean
    public CompositeHealthContributor providerHealthIndicator(ProviderHealthProperties providerHealthProperties) {
        // Each map key becomes a child name and each value is wrapped in its own indicator. For
        // example, keys "a" and "b" yield children "a" and "b" under this contributor.
        return CompositeHealthContributor.fromMap(providerHealthProperties.getUrls(), v -> new ProviderHealthIndicator(v));
    }
    // Uses Binder directly because conditions are evaluated before the ProviderHealthProperties
    // bean is created.
    public static class ProviderHealthIndicatorCondition implements Condition {
        
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            // orElse(null) covers the case where nothing is bound under the prefix.
            ProviderHealthProperties config = Binder.get(context.getEnvironment())
                    .bind("management.health.provider", ProviderHealthProperties.class)
                    .orElse(null);
            // Rejects null config, a null urls map and an empty map, so the composite built above
            // always has at least one child.
            return (config != null && config.getUrls() != null && !config.getUrls().isEmpty());
        }
        
    }
}
