/*
 * Builds the poison pill exception handler for Spring Batch applications from the class names
 * bound under sk.kafka.exceptions. The defaults come from a YAML file on the classpath, read
 * through the project's YAML property source factory. Each name is resolved with Class.forName.
 * Unknown names are logged and dropped, so startup does not fail on them.
 */
package fr.ixvitix.sk.boot.autoconfigure.kafka;

import fr.ixvitix.sk.starter.kafka.PoisonPillsExceptionHandler;
import fr.ixvitix.sk.tools.YamlPropertySourceFactory;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.batch.core.Job;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration(proxyBeanMethods = false)

@PropertySource(value = "classpath:sk-kafka-batch-exceptions.yml", factory = YamlPropertySourceFactory.class)

@ConditionalOnClass({PoisonPillsExceptionHandler.class, Job.class})

@EnableConfigurationProperties(KafkaExceptionsProperties.class)

public class KafkaBatchExceptionsAutoConfiguration {

    private static final Logger LOGGER = LogManager.getLogger();

    @Bean
    @ConditionalOnMissingBean
    public PoisonPillsExceptionHandler poisonPillsExceptionHandler(KafkaExceptionsProperties properties) {
        // The configured order is kept, and an empty list gives a handler with no poison pill
        // classes.
        List<Class<? extends Exception>> poisonPills = properties.getPoisonPillsExceptions().stream()
                .map(s -> {
                    try {
                        // Names must be fully qualified, and the class must be loadable by this
                        // class's loader.
                        return (Class<? extends Exception>) Class.forName(s);
                    } catch (ClassNotFoundException e) {
                        LOGGER.error("La classe {} fournie dans la configuration n'existe pas", s);
                        // Null marks the missing class, and the filter below removes it.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // If the web service variant also applies, only the first handler to be evaluated is
        // registered, because both use ConditionalOnMissingBean.
        return new PoisonPillsExceptionHandler(poisonPills);
    }
}
