/*
 * Deletes Spring Batch history rows, for each job name given in the parameters, that are older
 * than a cutoff date. The cutoff is the launch date minus the number of days to keep. The delete
 * statements are read from properties, and %PREFIX% in each one is replaced with the table prefix
 * parameter. The tables are purged in a fixed order, so rows that point to another table's rows
 * are deleted first. The total number of deleted rows becomes the step's write count.
 */
package fr.ixvitix.sk.starter.batch.purge.tasklet;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.util.StringUtils;

/**
 * Tasklet de suppression de l'historique spring batch en base.
 */
public class PurgeSpringRepositoryTasklet implements Tasklet {

	private static final Logger LOGGER 				 = LogManager.getLogger();
	/**
	 * Must match the dd/MM/yyyy shape that the validator checks on launchDate; otherwise the parse
	 * in execute throws.
	 */
	private static final DateTimeFormatter DATE_FORMAT 	 = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	public static final String SUPPRESSION_LOG		 = "Suppression des enregistrements dans la table ";

	/**
	 * The jobParameters fields are only filled because the bean is job-scoped; they hold the
	 * values of the current execution.
	 */
	@Value("#{jobParameters[tablePrefix]}")
	private String tablePrefix;

	@Value("#{jobParameters[nbDaysToKeep]}")
	private Integer nbDaysToKeep;

	@Autowired
	private final NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * Spring converts the string parameter to an array, so a comma-separated value such as
	 * "jobA,jobB" gives two job names.
	 */
	@Value("#{jobParameters[jobsToRemove]}")
	private String[] jobsToRemove;

	@Value("#{jobParameters[launchDate]}")
	private String launchDate;

	/**
	 * Each statement read from properties is expected to contain %PREFIX%, which
	 * purgeRepositoryForJob replaces before running it.
	 */
	@Value("${sk.purge.request.delete.step-execution-context}")
	private String stepExecutionContextRequest;

	@Value("${sk.purge.request.delete.step-execution}")
	private String stepExecutionRequest;

	@Value("${sk.purge.request.delete.job-execution-context}")
	private String jobExecutionContextRequest;

	@Value("${sk.purge.request.delete.job-params}")
	private String jobParamRequest;

	@Value("${sk.purge.request.delete.job-execution}")
	private String jobExecutionRequest;

	@Value("${sk.purge.request.delete.job-instance}")
	private String jobInstanceRequest;


	public PurgeSpringRepositoryTasklet(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
		this.jdbcTemplate = namedParameterJdbcTemplate;
	}

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {

		int totalCount=0;
		// nbDaysToKeep 0 makes the cutoff the launch day itself; 30 moves it back 30 days from
		// that day.
		LocalDate dateTime = LocalDate.parse(launchDate, DATE_FORMAT).minusDays(nbDaysToKeep);

		LOGGER.info("   --> Nombre de jours d'historique a garder : {}", nbDaysToKeep);
		LOGGER.info("   --> Suppression de l'historique Spring Batch avant le : {}", dateTime);
		LOGGER.info("   --> Liste des jobs a purger : {}", (Object[]) jobsToRemove);

		for (String jobToRemove : jobsToRemove) {
			LOGGER.info("Job en cours de purge : {}", jobToRemove);

			// The statements run step context, step execution, job context, params, job execution,
			// then instance, so dependent rows go before the rows they reference.
			totalCount+=purgeRepositoryForJob(stepExecutionContextRequest, dateTime, jobToRemove, "STEP_EXECUTION_CONTEXT");
			totalCount+=purgeRepositoryForJob(stepExecutionRequest, dateTime, jobToRemove, "STEP_EXECUTION");
			totalCount+=purgeRepositoryForJob(jobExecutionContextRequest, dateTime, jobToRemove, "JOB_EXECUTION_CONTEXT");
			totalCount+=purgeRepositoryForJob(jobParamRequest, dateTime, jobToRemove, "JOB_EXECUTION_PARAMS");
			totalCount+=purgeRepositoryForJob(jobExecutionRequest, dateTime, jobToRemove, "JOB_EXECUTION");

			// This statement gets null for both JOB_NAME and CREATE_TIME, so it cannot filter by
			// job or date through them. It runs once per listed job, after that job's executions
			// are deleted.
			totalCount+=purgeRepositoryForJob(jobInstanceRequest, null, null, "JOB_INSTANCE");

		}
		
        // The sum covers every table for every job, for example 3 + 5 deleted rows gives a write
        // count of 8.
        contribution.incrementWriteCount(totalCount);
        return RepeatStatus.FINISHED;
    }


    /**
     * The prefix is substituted as text, so "BATCH_" turns %PREFIX%JOB_EXECUTION into
     * BATCH_JOB_EXECUTION. Returns the affected row count reported by the update.
     */
    private int purgeRepositoryForJob(final String requete, final LocalDate dateTime, final String job, final String nomTable) {
    	

		SqlParameterSource params = new MapSqlParameterSource().addValue("JOB_NAME", job).addValue("CREATE_TIME", dateTime);
		int rowCount = jdbcTemplate.update(StringUtils.replace(requete, "%PREFIX%", tablePrefix), params);

		LOGGER.info("{} {}{} : {}.", SUPPRESSION_LOG, tablePrefix, nomTable, rowCount);
		
		return rowCount;
	}

}
