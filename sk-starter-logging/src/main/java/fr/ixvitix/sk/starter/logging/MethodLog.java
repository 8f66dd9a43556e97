package fr.ixvitix.sk.starter.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.logging.log4j.spi.StandardLevel;

/**
 * Log an annotated method arguments, response, and execution time if needed
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodLog {

    /**
     * The default active status
     */
    boolean DEFAULT_ACTIVE = true;

    /**
     * Log, by default, arguments
     */
    boolean DEFAULT_LOG_ARGS = true;

    /**
     * Do not log, by default, response
     */
    boolean DEFAULT_LOG_RESPONSE = false;

    /**
     * DO log, by default, execution time
     */
    boolean DEFAULT_LOG_TIME = true;

    /**
     * Default severity of the logging
     */
    StandardLevel DEFAULT_LOG_LEVEL = StandardLevel.INFO;

    /**
     * Activate/inhibit logging
     * @return true The annotattion has no effect when false
     */
    boolean active() default DEFAULT_ACTIVE;

    /**
     * Log the arguments of the method.
     *
     * @return true Arguments will be log
     */
    boolean logArgs() default DEFAULT_LOG_ARGS;

    /**
     * Sevrity of the logging
     * @return INFO
     */
    StandardLevel logLevel() default StandardLevel.INFO;

    /**
     * Log the response of the method.
     *
     * @return false Response will not be log
     */
    boolean logResponse() default DEFAULT_LOG_RESPONSE;

    /**
     * Log the execution time of the method.
     *
     * @return true Execution time will be log
     */
    boolean logTime() default DEFAULT_LOG_TIME;

}
