/*
 * Builds one BatchExceptionHandler from properties bound under sk.batch.exceptions, with the
 * classpath file sk-batch-exceptions.yml loaded as a YAML property source. That single handler is
 * then injected into the skip policy, retry policy and retry listener beans, so all three share
 * the same exception lists and limits. Configured class names are resolved by reflection; a name
 * that cannot be found is logged and dropped instead of stopping startup. Each bean gives way to a
 * user-defined bean of its type. A user-defined BatchExceptionHandler is therefore the one the
 * three other beans receive.
 */
package fr.ixvitix.sk.boot.autoconfigure.batch.exception;

import fr.ixvitix.sk.starter.batch.exceptions.BatchExceptionHandler;
import fr.ixvitix.sk.starter.batch.exceptions.CustomRetryListener;
import fr.ixvitix.sk.starter.batch.exceptions.CustomRetryPolicy;
import fr.ixvitix.sk.starter.batch.exceptions.CustomSkipPolicy;
import fr.ixvitix.sk.tools.YamlPropertySourceFactory;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Autoconfiguration spring boot du {@link BatchExceptionHandler}
 *
 */
@Configuration(proxyBeanMethods = false)
@PropertySource(value = "classpath:sk-batch-exceptions.yml", factory = YamlPropertySourceFactory.class)
@ConditionalOnClass({BatchExceptionHandler.class})
@EnableConfigurationProperties(BatchExceptionsProperties.class)
public class BatchExceptionsAutoConfiguration {

    /**
     * Logger de la classe
     */
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Retourne le bean {@link BatchExceptionHandler}
     *
     * @param properties les propriétés du batch exception handler
     * @return le bean batchExceptionHandler
     */
    @Bean
    @ConditionalOnMissingBean
    @SuppressWarnings("unchecked")
    public BatchExceptionHandler batchExceptionHandler(BatchExceptionsProperties properties) {
        // Each name is loaded with Class.forName. For example, the list ["java.io.IOException",
        // "com.x.Missing"] yields only IOException: the unknown name is logged and then filtered
        // out. An empty list gives an empty result.
        List<Class<? extends Throwable>> skippableExceptions = properties.getSkippableExceptions().stream()
                .map(s -> {
                    try {
                        // The generic cast is not checked at runtime, so the loaded class is kept
                        // whatever its type; this cast is why the method carries
                        // @SuppressWarnings("unchecked").
                        return (Class<? extends Throwable>) Class.forName(s);
                    } catch (ClassNotFoundException e) {
                        LOGGER.error("La classe {} fournie dans la configuration n'existe pas", s);
                        // Null marks a failed lookup so that the nonNull filter below removes it.
                        // The exception is not rethrown, so the bean is still created.
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Resolves the retryable names in the same way as the skippable ones. The two lists are
        // built independently, so a class may appear in both.
        List<Class<? extends Throwable>> retryableExceptions = properties.getRetryableExceptions().stream()
                .map(s -> {
                    try {
                        return (Class<? extends Throwable>) Class.forName(s);
                    } catch (ClassNotFoundException e) {
                        LOGGER.error("La classe {} fournie dans la configuration n'existe pas", s);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // The limits are passed exactly as bound. If neither the YAML file nor the application
        // properties sets them, both ints keep the Java default of 0.
        return new BatchExceptionHandler(skippableExceptions, retryableExceptions, properties.getSkipLimit(), properties.getRetryLimit());
    }

    /**
     * Retourne le bean {@link CustomSkipPolicy}
     *
     * @param batchExceptionHandler batchExceptionHandler
     * @return le bean customSkipPolicy
     */
    @Bean
    @ConditionalOnMissingBean
    public CustomSkipPolicy customSkipPolicy(BatchExceptionHandler batchExceptionHandler) {
        // Receives the same handler instance as the retry beans, so skip decisions use the shared
        // lists and limits.
        return new CustomSkipPolicy(batchExceptionHandler);
    }

    /**
     * Retourne le bean {@link CustomRetryPolicy}
     *
     * @param batchExceptionHandler batchExceptionHandler
     * @return le bean customRetryPolicy
     */
    @Bean
    @ConditionalOnMissingBean
    public CustomRetryPolicy customRetryPolicy(BatchExceptionHandler batchExceptionHandler) {
        // Built on the shared handler, so retries follow the same retryable list and retryLimit as
        // the listener.
        return new CustomRetryPolicy(batchExceptionHandler);
    }

    /**
     * Retourne le bean {@link CustomRetryListener}
     *
     * @param batchExceptionHandler batchExceptionHandler
     * @return le bean customRetryListener
     */
    @Bean
    @ConditionalOnMissingBean
    public CustomRetryListener customRetryListener(BatchExceptionHandler batchExceptionHandler) {
        // Uses the same handler as the retry policy, so the listener and the policy observe one
        // configuration.
        return new CustomRetryListener(batchExceptionHandler);
    }

}
