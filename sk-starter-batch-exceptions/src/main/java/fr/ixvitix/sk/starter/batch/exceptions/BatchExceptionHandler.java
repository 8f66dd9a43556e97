/*
 * Holds the skip and retry settings for a batch step and answers whether a given throwable falls
 * under them. The constructor builds one Spring classifier per exception list, and each classifier
 * also inspects the cause chain. Both policy classes share one instance: they ask it whether a
 * throwable is skippable or retryable and compare their counters with its limits.
 */
package fr.ixvitix.sk.starter.batch.exceptions;

import java.util.List;

import org.springframework.classify.BinaryExceptionClassifier;

public class BatchExceptionHandler {
    private List<Class<? extends Throwable>> skippableExceptions;
    private List<Class<? extends Throwable>> retryableExceptions;
    private int skipLimit;
    private int retryLimit;

    /**
     * Listed types and their subclasses classify as true, anything else as false; because causes
     * are traversed, a wrapper exception whose cause is listed also counts.
     */
    private BinaryExceptionClassifier skipClassifier;
    private BinaryExceptionClassifier retryClassifier;

    public BatchExceptionHandler(List<Class<? extends Throwable>> skippableExceptions, List<Class<? extends Throwable>> retryableExceptions, int skipLimit, int retryLimit) {
        this.skippableExceptions = skippableExceptions;
        this.skipClassifier = new BinaryExceptionClassifier(skippableExceptions, true);
        this.skipClassifier.setTraverseCauses(true);
        this.retryableExceptions = retryableExceptions;
        this.retryClassifier = new BinaryExceptionClassifier(retryableExceptions, true);
        this.retryClassifier.setTraverseCauses(true);
        this.skipLimit = skipLimit;
        this.retryLimit = retryLimit;
    }

    public List<Class<? extends Throwable>> getSkippableExceptions() {
        return skippableExceptions;
    }

    public List<Class<? extends Throwable>> getRetryableExceptions() {
        return retryableExceptions;
    }

    public int getSkipLimit() {
        return skipLimit;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Returns true when the throwable, or any exception in its cause chain, matches one of the
     * skippable types.
     */
    public boolean isSkippable(Throwable exception) {
        return this.skipClassifier.classify(exception);
    }

    /**
     * Same rule as isSkippable, applied to the retryable list.
     */
    public boolean isRetryable(Throwable exception) {
        return this.retryClassifier.classify(exception);
    }
}
