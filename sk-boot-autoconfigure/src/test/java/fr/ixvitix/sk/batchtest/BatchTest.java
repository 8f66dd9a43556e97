/*
 * Checks the kit's batch behaviour from the outside: process exit codes per job outcome, the purge
 * job that deletes the history of listed jobs, skip and retry limits taken from
 * sk.batch.exceptions properties, and a metrics file written when the actuator metrics
 * configuration is absent. Each test starts its own non-web context and closes it before the next.
 * That context is either the full BatchTestApplication with its auto-configurations or a runner
 * with a chosen list.
 */
package fr.ixvitix.sk.batchtest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import fr.ixvitix.sk.boot.autoconfigure.batch.exception.BatchExceptionsAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.batch.metrics.BatchMetricsAutoConfiguration;

import io.micrometer.core.instrument.Metrics;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.configuration.annotation.BatchConfigurer;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.boot.ExitCodeEvent;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.actuate.autoconfigure.metrics.MetricsAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.batch.BatchAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class BatchTest {

    /**
     * Builds the full application with no web server. These properties are added as defaults,
     * below any command-line arguments.
     */
    private static SpringApplicationBuilder application(String... properties) {
        return new SpringApplicationBuilder(BatchTestApplication.class).web(WebApplicationType.NONE).properties(properties);
    }

    /**
     * Runs the named job at startup and returns the code the process would exit with. On a normal
     * start, SpringApplication.exit computes that code from the context and closes it. When
     * startup throws IllegalStateException, the code is the last one seen in an ExitCodeEvent, or
     * -1 if none was published.
     */
    private static int exitCode(String jobName, String... arguments) {
        // An atomic holder, because the listener lambda can only capture effectively final
        // variables.
        AtomicInteger exitCode = new AtomicInteger(-1);
        SpringApplicationBuilder builder = application("spring.batch.job.names=" + jobName)
                .listeners((ApplicationListener<ExitCodeEvent>) event -> exitCode.set(event.getExitCode()));
        try (ConfigurableApplicationContext context = builder.run(arguments)) {
            return SpringApplication.exit(context);
        } catch (IllegalStateException startFailure) {
            return exitCode.get();
        }
    }

    @Test
    void exitCodeFollowsTheJobsAndTheApplicationEvents() {
        // Expected codes: 0 for a finished job, 1 for a failed one, 5 taken from the
        // ExitStatusBatchEvent, and 2 for validatedJob launched without its date parameter.
        assertThat(exitCode("completedJob")).isZero();
        assertThat(exitCode("failedJob")).isEqualTo(1);
        assertThat(exitCode("eventJob")).isEqualTo(5);
        assertThat(exitCode("validatedJob")).isEqualTo(2);
    }

    @Test
    void purgeJobRemovesOnlyTheListedJobHistory() throws Exception {
        // Job auto-run is off so jobs are launched by hand, and the purgeSpringRepositoryJob
        // profile is active.
        try (ConfigurableApplicationContext context = application("spring.batch.job.enabled=false")
                .profiles("purgeSpringRepositoryJob").run()) {
            // The BatchConfigurer bean must be the kit's ExtendedBasicBatchConfigurer, checked by
            // simple class name.
            assertThat(context.getBean(BatchConfigurer.class).getClass().getSimpleName()).isEqualTo("ExtendedBasicBatchConfigurer");
            JobLauncher launcher = context.getBean(JobLauncher.class);
            // Each launch records one instance, one execution and one step execution, as the
            // counts below expect for otherJob.
            launcher.run(context.getBean("completedJob", Job.class), new JobParametersBuilder().toJobParameters());
            launcher.run(context.getBean("otherJob", Job.class), new JobParametersBuilder().toJobParameters());

            // nbDaysToKeep 0 with launchDate set to tomorrow as dd/MM/yyyy puts both of today's
            // executions before that date. jobsToRemove names only completedJob.
            JobExecution purge = launcher.run(context.getBean("purgeSpringRepositoryJob", Job.class), new JobParametersBuilder()
                    .addString("nbDaysToKeep", "0").addString("tablePrefix", "BATCH_").addString("jobsToRemove", "completedJob")
                    .addString("launchDate", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
                    .toJobParameters());
            assertThat(purge.getStatus()).isEqualTo(BatchStatus.COMPLETED);

            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            String executions = "SELECT COUNT(*) FROM BATCH_JOB_EXECUTION E JOIN BATCH_JOB_INSTANCE I ON E.JOB_INSTANCE_ID = I.JOB_INSTANCE_ID WHERE I.JOB_NAME = ?";
            String steps = "SELECT COUNT(*) FROM BATCH_STEP_EXECUTION WHERE STEP_NAME = ?";
            String instances = "SELECT COUNT(*) FROM BATCH_JOB_INSTANCE WHERE JOB_NAME = ?";
            // completedJob's execution, step and instance rows are all gone, while otherJob keeps
            // its execution and step, so the purge is limited to the listed job.
            assertThat(jdbc.queryForObject(executions, Integer.class, "completedJob")).isZero();
            assertThat(jdbc.queryForObject(steps, Integer.class, "completedStep")).isZero();
            assertThat(jdbc.queryForObject(instances, Integer.class, "completedJob")).isZero();
            assertThat(jdbc.queryForObject(executions, Integer.class, "otherJob")).isEqualTo(1);
            assertThat(jdbc.queryForObject(steps, Integer.class, "otherStep")).isEqualTo(1);

            // A non-numeric nbDaysToKeep makes the launch throw, with a message naming that
            // parameter.
            assertThatThrownBy(() -> launcher.run(context.getBean("purgeSpringRepositoryJob", Job.class), new JobParametersBuilder()
                    .addString("nbDaysToKeep", "deux").addString("tablePrefix", "BATCH_").addString("jobsToRemove", "otherJob")
                    .addString("launchDate", "01/01/2020").toJobParameters()))
                    .hasMessageContaining("nbDaysToKeep");
        }
    }

    @Test
    void faultTolerantStepSkipsAndRetriesUpToTheirLimits() throws Exception {
        // Passed as command-line arguments: IllegalArgumentException is skippable up to 2 skips,
        // and IllegalStateException is retryable up to 3 attempts.
        try (ConfigurableApplicationContext context = application("spring.batch.job.enabled=false").run(
                "--sk.batch.exceptions.skippable-exceptions=java.lang.IllegalArgumentException",
                "--sk.batch.exceptions.retryable-exceptions=java.lang.IllegalStateException",
                "--sk.batch.exceptions.skip-limit=2", "--sk.batch.exceptions.retry-limit=3")) {
            JobLauncher launcher = context.getBean(JobLauncher.class);
            Job job = context.getBean("faultTolerantJob", Job.class);

            // ATTEMPTS is static and kept between runs and contexts, so it is emptied before each
            // run whose counts are checked.
            BatchJobs.ATTEMPTS.clear();
            // a passes, skip1 and skip2 use both allowed skips, retry fails twice and passes on
            // its third attempt, and b passes. Result: status COMPLETED, skip count 2, three
            // attempts for retry.
            JobExecution tolerated = launcher.run(job, new JobParametersBuilder().addString("items", "a,skip1,skip2,retry,b").toJobParameters());
            assertThat(tolerated.getStatus()).isEqualTo(BatchStatus.COMPLETED);
            assertThat(tolerated.getStepExecutions().iterator().next().getSkipCount()).isEqualTo(2);
            assertThat(BatchJobs.ATTEMPTS.get("retry")).isEqualTo(3);

            // Three skippable items exceed the limit of 2, so the job fails. ATTEMPTS is not
            // cleared here because skip items fail whatever their count.
            JobExecution tooManySkips = launcher.run(job, new JobParametersBuilder().addString("items", "skip3,skip4,skip5").toJobParameters());
            assertThat(tooManySkips.getStatus()).isEqualTo(BatchStatus.FAILED);

            BatchJobs.ATTEMPTS.clear();
            // retryAlways fails on each of its 3 allowed attempts and is not skippable, so the job
            // fails after exactly 3 processor calls.
            JobExecution retriesExhausted = launcher.run(job, new JobParametersBuilder().addString("items", "retryAlways").toJobParameters());
            assertThat(retriesExhausted.getStatus()).isEqualTo(BatchStatus.FAILED);
            assertThat(BatchJobs.ATTEMPTS.get("retryAlways")).isEqualTo(3);
        }
    }

    @Test
    void withoutActuatorTheMetricsFileHoldsTheJobAndStepMeters(@TempDir Path directory) throws Exception {
        Path file = directory.resolve("batch-metrics.txt");
        // Hiding MetricsAutoConfiguration from the class loader leaves
        // BatchMetricsAutoConfiguration to write meters to the file named by
        // management.metrics.spring.batch.file.file-name. A uniquely named data source with the
        // schema always initialized gives this context its own Batch tables.
        new ApplicationContextRunner()
                .withClassLoader(new FilteredClassLoader(MetricsAutoConfiguration.class))
                .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class,
                        DataSourceTransactionManagerAutoConfiguration.class, BatchAutoConfiguration.class,
                        BatchExceptionsAutoConfiguration.class, BatchMetricsAutoConfiguration.class))
                .withUserConfiguration(BatchJobs.class)
                .withPropertyValues("spring.datasource.generate-unique-name=true", "spring.batch.jdbc.initialize-schema=always",
                        "management.metrics.spring.batch.file.file-name=" + file)
                .run(context -> {
                    context.getBean(JobLauncher.class).run(context.getBean("completedJob", Job.class), new JobParametersBuilder().toJobParameters());
                    // Metrics.globalRegistry is static and outlives the context, so the file
                    // registries added there are removed to keep them out of later tests. They are
                    // collected into a list first, so removal does not modify the set being
                    // streamed.
                    Metrics.globalRegistry.getRegistries().stream().filter(r -> r.getClass().getSimpleName().equals("SpringBatchFileMeterRegistry"))
                            .toList().forEach(Metrics::removeRegistry);
                });
        // The file is read after the runner has closed the context and must name both the job and
        // its step.
        assertThat(Files.readString(file)).contains("completedJob").contains("completedStep");
    }
}
