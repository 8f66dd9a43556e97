/*
 * Registers an exit code generator bean and an exit status listener bean before Spring Boot's
 * batch autoconfiguration runs. Nothing is registered unless both Job and
 * ExitStatusApplicationListener are on the classpath. Each bean gives way to one the application
 * declares itself, but the two beans check for different types.
 */
package fr.ixvitix.sk.boot.autoconfigure.batch;

import fr.ixvitix.sk.starter.batch.exitstatus.ExitStatusApplicationListener;
import fr.ixvitix.sk.starter.batch.exitstatus.JobExecutionBatchEventExitCodeGenerator;

import org.springframework.batch.core.Job;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.batch.BatchAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Autoconfiguration spring boot du starter batch exit status
 *
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore(BatchAutoConfiguration.class)
@ConditionalOnClass({Job.class, ExitStatusApplicationListener.class})
public class BatchExitStatusAutoConfiguration {

    /**
     * Retourne le bean jobExecutionBatchEventExitCodeGenerator de type ExitCodeGenerator
     *
     * @return le bean jobExecutionBatchEventExitCodeGenerator
     */
    @Bean
    @ConditionalOnMissingBean(ExitCodeGenerator.class)
    public JobExecutionBatchEventExitCodeGenerator jobExecutionBatchEventExitCodeGenerator() {
        // Created only when the context holds no ExitCodeGenerator bean at all. Any user-defined
        // generator therefore suppresses it, not only another
        // JobExecutionBatchEventExitCodeGenerator.
        return new JobExecutionBatchEventExitCodeGenerator();
    }

    /**
     * Retourne le bean de type ExitStatusApplicationListener
     *
     * @return le bean exitStatusApplicationListener
     */
    @ConditionalOnMissingBean
    @Bean
    public ExitStatusApplicationListener exitStatusApplicationListener() {
        // With no arguments, the missing-bean condition checks the return type, so a user-declared
        // ExitStatusApplicationListener takes precedence.
        return new ExitStatusApplicationListener();
    }

}
