/*
 * Logs each failed attempt of a retried operation, telling apart errors that the
 * BatchExceptionHandler says can be retried. When retrying ends on a failure with the retry count
 * at or past the handler's limit, it also logs an error. It never vetoes a retry.
 */
package fr.ixvitix.sk.starter.batch.exceptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.RetryListener;

/**
 * Trace les tentatives d'un traitement rejoué selon le {@link BatchExceptionHandler}
 */
public class CustomRetryListener implements RetryListener {

    private static final Logger LOGGER = LogManager.getLogger();

    private final BatchExceptionHandler batchExceptionHandler;

    public CustomRetryListener(BatchExceptionHandler batchExceptionHandler) {
        this.batchExceptionHandler = batchExceptionHandler;
    }

    @Override
    public <T, E extends Throwable> boolean open(RetryContext context, RetryCallback<T, E> callback) {
        // Returning true lets every retry operation start.
        return true;
    }

    @Override
    public <T, E extends Throwable> void onError(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {
        if (batchExceptionHandler.isRetryable(throwable)) {
            LOGGER.warn("Erreur rejouable, tentative {}/{} : {}", context.getRetryCount(),
                    batchExceptionHandler.getRetryLimit(), throwable.toString());
        } else {
            LOGGER.warn("Erreur non rejouable : {}", throwable.toString());
        }
    }

    @Override
    public <T, E extends Throwable> void close(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {
        // close also runs after a success, with a null throwable. Only a failure with the count at
        // or over the limit is logged. For example, a non-retryable error after one try, with a
        // limit of 3, logs nothing here.
        if (throwable != null && context.getRetryCount() >= batchExceptionHandler.getRetryLimit()) {
            LOGGER.error("Abandon après {} tentatives : {}", context.getRetryCount(), throwable.toString());
        }
    }
}
