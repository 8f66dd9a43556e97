/*
 * Skip policy that skips an item only when its exception is skippable and the skip limit is not
 * yet reached.
 */
package fr.ixvitix.sk.starter.batch.exceptions;

import org.springframework.batch.core.step.skip.SkipLimitExceededException;
import org.springframework.batch.core.step.skip.SkipPolicy;

public class CustomSkipPolicy implements SkipPolicy {
    private BatchExceptionHandler batchExceptionHandler;

    public CustomSkipPolicy(BatchExceptionHandler batchExceptionHandler) {
        this.batchExceptionHandler = batchExceptionHandler;
    }

    @Override
    public boolean shouldSkip(Throwable exception, int skipCount) throws SkipLimitExceededException {
        // With a limit of 2, skips happen at counts 0 and 1; once the limit is reached the method
        // returns false instead of throwing.
        return batchExceptionHandler.isSkippable(exception)
                && skipCount < batchExceptionHandler.getSkipLimit();
    }
}
