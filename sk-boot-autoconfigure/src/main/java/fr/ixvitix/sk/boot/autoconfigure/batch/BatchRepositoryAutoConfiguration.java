/*
 * Supplies a Spring Boot BasicBatchConfigurer subclass, declared before BatchAutoConfiguration so
 * that Boot's batch setup, evaluated afterwards, can see it. It is declared after Hibernate JPA
 * autoconfiguration, so the condition on a bean named entityManagerFactory can see the JPA bean
 * when one exists. The configuration applies only when JobLauncher and DataSource beans are
 * present. The configurer uses a datasource qualified with @BatchDataSource if there is one,
 * otherwise the main DataSource. It replaces a null isolation level from the parent with read
 * committed.
 */
package fr.ixvitix.sk.boot.autoconfigure.batch;

import java.util.Optional;

import javax.sql.DataSource;

import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.batch.BasicBatchConfigurer;
import org.springframework.boot.autoconfigure.batch.BatchAutoConfiguration;
import org.springframework.boot.autoconfigure.batch.BatchDataSource;
import org.springframework.boot.autoconfigure.batch.BatchProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionManagerCustomizers;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Customisation du {@link BasicBatchConfigurer};
 *
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore(BatchAutoConfiguration.class)
@AutoConfigureAfter(HibernateJpaAutoConfiguration.class)
@ConditionalOnClass({JobLauncher.class, DataSource.class, PlatformTransactionManager.class})
@ConditionalOnBean({JobLauncher.class, DataSource.class})
@ConditionalOnMissingBean(name = "entityManagerFactory")
public class BatchRepositoryAutoConfiguration {

    // The missing-bean condition lets a BasicBatchConfigurer declared by the application win over
    // this one.
    @Bean
    @ConditionalOnMissingBean
    BasicBatchConfigurer batchConfigurer(BatchProperties properties, DataSource dataSource,
                                         @BatchDataSource ObjectProvider<DataSource> batchDataSource,
                                         ObjectProvider<TransactionManagerCustomizers> transactionManagerCustomizers) {
        // The supplier passed to getIfAvailable runs only when no @BatchDataSource datasource
        // exists. getIfAvailable returns null when no TransactionManagerCustomizers bean exists,
        // so the customizers argument may be null.
        return new ExtendedBasicBatchConfigurer(properties, batchDataSource.getIfAvailable(() -> dataSource),
                transactionManagerCustomizers.getIfAvailable());
    }

    /**
     * On étend la classe {@link BasicBatchConfigurer} de springboot afin de surcharger
     * <code>determineIsolationLevel</code>
     */
    protected static class ExtendedBasicBatchConfigurer extends BasicBatchConfigurer {
        /**
         * Isolation level par défaut
         */
        public static final String DEFAULT_ISOLATION_LEVEL = "ISOLATION_READ_COMMITTED";

        /**
         * Instancie un objet de type {@link ExtendedBasicBatchConfigurer}
         *
         * @param properties    les propriétés de batch configurer
         * @param dataSource    la dataSource à utiliser
         * @param customizers   les customizers à utiliser
         */
        public ExtendedBasicBatchConfigurer(BatchProperties properties, DataSource dataSource,
                                            TransactionManagerCustomizers customizers) {

            // All arguments are handed unchanged to the Boot parent; the subclass adds no state of
            // its own.
            super(properties, dataSource, customizers);
        }

        /**
         * The parent may return null. In that case the result is DEFAULT_ISOLATION_LEVEL,
         * ISOLATION_READ_COMMITTED. Any non-null value from the parent, for example one set in
         * BatchProperties, is returned as is.
         */
        @Override
        protected String determineIsolationLevel() {
            // Choix de l'isolation level
            return Optional.ofNullable(super.determineIsolationLevel()).orElse(DEFAULT_ISOLATION_LEVEL);
        }
    }


}
