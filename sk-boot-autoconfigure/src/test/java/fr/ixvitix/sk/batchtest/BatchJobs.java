/*
 * Supplies the jobs run by BatchTest, each built from a single step, so the job outcome follows
 * one tasklet or one chunk step. Some end immediately, one throws, one publishes an exit code
 * event, one needs a parameter, and one processes a comma-separated list under the kit's skip and
 * retry policies. ATTEMPTS is static and shared by every run of that job, so callers clear it
 * before the runs whose counts they check.
 */
package fr.ixvitix.sk.batchtest;

import fr.ixvitix.sk.starter.batch.exceptions.CustomRetryListener;
import fr.ixvitix.sk.starter.batch.exceptions.CustomRetryPolicy;
import fr.ixvitix.sk.starter.batch.exceptions.CustomSkipPolicy;
import fr.ixvitix.sk.starter.batch.exitstatus.ExitStatusBatchEvent;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.job.DefaultJobParametersValidator;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.support.ListItemReader;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Les jobs de l'application batch de test
 */
@EnableBatchProcessing
@Configuration(proxyBeanMethods = false)
public class BatchJobs {

    /** Tentatives de traitement par élément du job tolérant aux fautes */
    static final Map<String, Integer> ATTEMPTS = new ConcurrentHashMap<>();

    /**
     * Ends on its first tasklet call. BatchTest expects exit code 0 from it and uses it with
     * otherJob to check the purge.
     */
    @Bean
    Job completedJob(JobBuilderFactory jobs, StepBuilderFactory steps) {
        return jobs.get("completedJob").start(steps.get("completedStep").tasklet((c, ctx) -> RepeatStatus.FINISHED).build()).build();
    }

    /**
     * Same shape as completedJob under different job and step names, so the purge can be seen to
     * leave it alone.
     */
    @Bean
    Job otherJob(JobBuilderFactory jobs, StepBuilderFactory steps) {
        return jobs.get("otherJob").start(steps.get("otherStep").tasklet((c, ctx) -> RepeatStatus.FINISHED).build()).build();
    }

    @Bean
    Job failedJob(JobBuilderFactory jobs, StepBuilderFactory steps) {
        // The exception fails the step and so the job; BatchTest expects exit code 1.
        return jobs.get("failedJob").start(steps.get("failedStep").tasklet((c, ctx) -> {
            throw new IllegalStateException("échec");
        }).build()).build();
    }

    @Bean
    Job eventJob(JobBuilderFactory jobs, StepBuilderFactory steps, ApplicationEventPublisher publisher) {
        return jobs.get("eventJob").start(steps.get("eventStep").tasklet((c, ctx) -> {
            // Publishes through the application event publisher with exit code 5. BatchTest
            // expects the process to exit with 5 even though the step itself finishes.
            publisher.publishEvent(new ExitStatusBatchEvent(this, 5, "fichier absent"));
            return RepeatStatus.FINISHED;
        }).build()).build();
    }

    @Bean
    Job validatedJob(JobBuilderFactory jobs, StepBuilderFactory steps) {
        // date is the only required key and no optional key is declared. A launch without date is
        // rejected by validation before the step runs, and BatchTest expects exit code 2.
        return jobs.get("validatedJob").validator(new DefaultJobParametersValidator(new String[] {"date"}, new String[0]))
                .start(steps.get("validatedStep").tasklet((c, ctx) -> RepeatStatus.FINISHED).build()).build();
    }

    /**
     * Step-scoped, so it is created for each step execution and reads the items parameter of that
     * launch. If the parameter is absent, items is null and split fails.
     */
    @Bean
    @StepScope
    ListItemReader<String> itemsReader(@Value("#{jobParameters['items']}") String items) {
        // "a,skip1" becomes the list a, skip1, read in that order.
        return new ListItemReader<>(Arrays.asList(items.split(",")));
    }

    @Bean
    Job faultTolerantJob(JobBuilderFactory jobs, StepBuilderFactory steps, ListItemReader<String> itemsReader,
                         CustomSkipPolicy skipPolicy, CustomRetryPolicy retryPolicy, CustomRetryListener retryListener) {
        // Chunks hold one item, so a skip or retry concerns a single item. The writer discards
        // items; only skip counts, attempts and job status are observed.
        Step step = steps.get("faultTolerantStep").<String, String>chunk(1)
                .reader(itemsReader)
                .processor((ItemProcessor<String, String>) item -> {
                    // merge stores and returns the running count, so the first call for an item
                    // gives 1 and the second gives 2.
                    int attempt = ATTEMPTS.merge(item, 1, Integer::sum);
                    // Every skip item fails on every attempt, with an exception BatchTest
                    // configures as skippable.
                    if (item.startsWith("skip")) {
                        throw new IllegalArgumentException(item);
                    }
                    // retry fails on attempts 1 and 2 and passes on attempt 3; retryAlways fails
                    // on every attempt. Both throw IllegalStateException, which BatchTest
                    // configures as retryable.
                    if (item.startsWith("retry") && (item.equals("retryAlways") || attempt < 3)) {
                        throw new IllegalStateException(item);
                    }
                    return item;
                })
                .writer(written -> { })
                .faultTolerant().skipPolicy(skipPolicy).retryPolicy(retryPolicy).listener(retryListener)
                .build();
        return jobs.get("faultTolerantJob").start(step).build();
    }
}
