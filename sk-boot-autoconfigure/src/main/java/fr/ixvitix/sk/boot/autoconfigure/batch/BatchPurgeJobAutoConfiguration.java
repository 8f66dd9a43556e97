package fr.ixvitix.sk.boot.autoconfigure.batch;

import fr.ixvitix.sk.starter.batch.purge.config.PurgeSpringRepositoryConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.batch.BatchAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Autoconfiguration spring boot du jobRepository de purge
 *
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore(BatchAutoConfiguration.class)
@ConditionalOnClass({PurgeSpringRepositoryConfiguration.class})
@Import(PurgeSpringRepositoryConfiguration.class)
public class BatchPurgeJobAutoConfiguration {

}
