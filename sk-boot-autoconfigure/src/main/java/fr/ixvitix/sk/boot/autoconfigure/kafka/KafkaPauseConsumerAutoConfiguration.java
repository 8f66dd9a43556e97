/*
 * Registers the Kafka consumer pause and resume application listeners when their classes are
 * present and a KafkaListenerEndpointRegistry bean exists. Ordering after KafkaAutoConfiguration
 * matters because ConditionalOnBean only sees beans already defined. Each listener backs off when
 * the application defines one of the same type.
 */
package fr.ixvitix.sk.boot.autoconfigure.kafka;

import fr.ixvitix.sk.starter.kafka.listeners.KafkaConsumerPauseApplicationListener;
import fr.ixvitix.sk.starter.kafka.listeners.KafkaConsumerResumeApplicationListener;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;

@Configuration(proxyBeanMethods = false)

@ConditionalOnClass(KafkaConsumerPauseApplicationListener.class)
@ConditionalOnBean(KafkaListenerEndpointRegistry.class)
@AutoConfigureAfter(KafkaAutoConfiguration.class)

public class KafkaPauseConsumerAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public KafkaConsumerPauseApplicationListener kafkaConsumerPauseApplicationListener() {
        // Created with no arguments; this configuration passes it no registry or properties.
        return new KafkaConsumerPauseApplicationListener();
    }

    @Bean
    @ConditionalOnMissingBean
    public KafkaConsumerResumeApplicationListener kafkaConsumerResumeApplicationListener() {
       return new KafkaConsumerResumeApplicationListener();
    }
}
