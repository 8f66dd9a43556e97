/*
 * Adds KafkaBusHeaderProducerInterceptor to every DefaultKafkaProducerFactory that Spring Boot
 * customizes, and passes it the bound KafkaBusProperties through the producer configuration. It
 * applies only when the interceptor class is present and sk.kafka.bus binds a non-null, non-empty
 * header. The custom condition binds the properties directly from the Environment, because the
 * configuration properties bean does not exist yet when conditions are evaluated.
 */
package fr.ixvitix.sk.boot.autoconfigure.kafka;

import fr.ixvitix.sk.starter.kafka.config.KafkaBusProperties;
import fr.ixvitix.sk.starter.kafka.interceptors.KafkaBusHeaderProducerInterceptor;

import java.util.Collections;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.kafka.DefaultKafkaProducerFactoryCustomizer;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.StringUtils;

@Configuration(proxyBeanMethods = false)

@ConditionalOnClass(KafkaBusHeaderProducerInterceptor.class)
@Conditional(KafkaBusHeaderAutoConfiguration.KafkaBusHeaderCondition.class)

@EnableConfigurationProperties(KafkaBusProperties.class)

public class KafkaBusHeaderAutoConfiguration {

    @Bean
    public DefaultKafkaProducerFactoryCustomizer kafkaBusHeaderProducerCustomizer(KafkaBusProperties kafkaBusProperties) {
        return kpf -> {
            // An existing interceptor list is read as a comma separated String and kept, with this
            // interceptor appended last. For example, "a.B" becomes
            // "a.B,fr.ixvitix.sk.starter.kafka.interceptors.KafkaBusHeaderProducerInterceptor".
            if(kpf.getConfigurationProperties() != null && StringUtils.hasLength((String)kpf.getConfigurationProperties().get(ProducerConfig.INTERCEPTOR_CLASSES_CONFIG))) {
                String interceptors = (String)kpf.getConfigurationProperties().get(ProducerConfig.INTERCEPTOR_CLASSES_CONFIG);
                kpf.updateConfigs(Collections.singletonMap(ProducerConfig.INTERCEPTOR_CLASSES_CONFIG, String.format("%s,%s", interceptors, KafkaBusHeaderProducerInterceptor.class.getName())));
            } else {
                // With no existing or an empty interceptor value, this interceptor becomes the
                // only one.
                kpf.updateConfigs(Collections.singletonMap(ProducerConfig.INTERCEPTOR_CLASSES_CONFIG, KafkaBusHeaderProducerInterceptor.class.getName()));
            }

            // The properties object itself goes into the producer configs under the interceptor's
            // own key, so the interceptor can read it from the map Kafka passes to its configure
            // method.
            kpf.updateConfigs(Collections.singletonMap(KafkaBusHeaderProducerInterceptor.KAFKA_BUS_HEADER_CONFIG, kafkaBusProperties));
        };
    }

    public static class KafkaBusHeaderCondition implements Condition {
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            // Nothing bound under sk.kafka.bus yields null instead of an exception.
            KafkaBusProperties config = Binder.get(context.getEnvironment()).bind("sk.kafka.bus", KafkaBusProperties.class).orElse(null);
            return config != null && config.getHeader() != null && ! config.getHeader().isEmpty();
        }
    }
}
