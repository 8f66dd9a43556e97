/*
 * Defines the purge job, which is only active under the "purgeSpringRepositoryJob" profile and
 * reads its SQL statements from the YAML property source. When the job is launched,
 * PurgeJobParametersValidator checks the parameters before the single step runs. That step runs
 * the job-scoped tasklet, which runs deletes through a NamedParameterJdbcTemplate built on the
 * application's DataSource.
 */
package fr.ixvitix.sk.starter.batch.purge.config;

import fr.ixvitix.sk.starter.batch.purge.tasklet.PurgeSpringRepositoryTasklet;
import fr.ixvitix.sk.starter.batch.purge.validator.PurgeJobParametersValidator;
import fr.ixvitix.sk.tools.YamlPropertySourceFactory;

import javax.sql.DataSource;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.JobScope;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Spring batch configuration pour la purge de l'historique spring batch en base.
 */
@Configuration
@PropertySource(value = "classpath:sk-batch-purge.yml", factory = YamlPropertySourceFactory.class)
@EnableBatchProcessing
@Profile("purgeSpringRepositoryJob")
public class PurgeSpringRepositoryConfiguration {
	
	
	/**
	 * Construction du job de purge de l'historique spring batch.
	 *
	 */
	@Bean
	public Job purgeSpringRepositoryJob(PurgeJobParametersValidator purgeJobParamValidator, Step purgeSpringRepositoryStep, JobBuilderFactory jobBuilderFactory) {
		// The validator runs at launch, before the step starts, so a missing or malformed
		// parameter makes the launch fail before any row is deleted.
		return jobBuilderFactory.get("purgeSpringRepositoryJob").validator(purgeJobParamValidator).start(purgeSpringRepositoryStep)
								.build();
	}
	
	@Bean
	public Step purgeSpringRepositoryStep(PurgeSpringRepositoryTasklet purgeSpringRepositoryTasklet, StepBuilderFactory stepBuilderFactory) {
		// The tasklet returns FINISHED after one pass, so this step runs its purge exactly once
		// per job execution.
		return stepBuilderFactory.get("purgeSpringRepositoryStep").tasklet(purgeSpringRepositoryTasklet).build();
	}

	/**
	 * Validateur des parametres d'entree du job.
	 * parametres : nbDaysToKeep, tablePrefix, jobsToRemove, launchDate
	 * @return le validateur des parametres
	 */
	@Bean
	public PurgeJobParametersValidator purgeJobParamValidator() {
		return new PurgeJobParametersValidator();
	}
		
	
	@Bean
	@JobScope
    public PurgeSpringRepositoryTasklet purgeSpringRepositoryTasklet(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        return new PurgeSpringRepositoryTasklet(namedParameterJdbcTemplate);
    }
	
	/**
	 * The tasklet binds its statements through the named parameters JOB_NAME and CREATE_TIME,
	 * which needs this named-parameter template rather than a plain JdbcTemplate.
	 */
	@Bean
	public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource datasource) {
        return new NamedParameterJdbcTemplate(datasource);
	}
}
