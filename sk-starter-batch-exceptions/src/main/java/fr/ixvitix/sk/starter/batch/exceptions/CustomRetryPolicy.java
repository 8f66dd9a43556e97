/*
 * Retry policy whose decisions come from a shared BatchExceptionHandler rather than the settings
 * inherited from SimpleRetryPolicy.
 */
package fr.ixvitix.sk.starter.batch.exceptions;

import org.springframework.retry.RetryContext;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.util.ClassUtils;

public class CustomRetryPolicy extends SimpleRetryPolicy {
    private BatchExceptionHandler batchExceptionHandler;

    public CustomRetryPolicy(BatchExceptionHandler batchExceptionHandler) {
        super();
        this.batchExceptionHandler = batchExceptionHandler;
    }

    @Override
    public boolean canRetry(RetryContext context) {
        // Before the first attempt there is no throwable yet, so only the count check applies.
        Throwable t = context.getLastThrowable();
        // With a limit of 3, retrying is allowed at counts 0, 1 and 2, giving three attempts in
        // total.
        return (t == null || batchExceptionHandler.isRetryable(t))
                && context.getRetryCount() < batchExceptionHandler.getRetryLimit();
    }

    @Override
    public String toString() {
        return ClassUtils.getShortName(this.getClass()) + "[maxAttempts=" + batchExceptionHandler.getRetryLimit() + "]";
    }
}
