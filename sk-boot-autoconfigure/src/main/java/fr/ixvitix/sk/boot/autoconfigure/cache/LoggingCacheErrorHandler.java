/*
 * Implements Spring's CacheErrorHandler by logging each failed cache get, put, evict or clear at
 * error level and then returning normally. The exception is not rethrown, so the cached method
 * call carries on without the cache. Only the exception's localized message is logged; the cache,
 * key, value and stack trace are left out.
 */
package fr.ixvitix.sk.boot.autoconfigure.cache;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.Cache;
import org.springframework.cache.interceptor.CacheErrorHandler;

public class LoggingCacheErrorHandler implements CacheErrorHandler {
    private static final Logger LOG = LogManager.getLogger();


    @Override
    public void handleCachePutError(final RuntimeException exception, final Cache cache, final Object key,
                                    final Object value) {
        LOG.atError()
           .log(exception.getLocalizedMessage());
    }

    @Override
    public void handleCacheGetError(final RuntimeException exception, final Cache cache, final Object key) {
        LOG.atError()
           .log(exception.getLocalizedMessage());
    }

    @Override
    public void handleCacheEvictError(final RuntimeException exception, final Cache cache, final Object key) {
        LOG.atError()
           .log(exception.getLocalizedMessage());
    }

    @Override
    public void handleCacheClearError(final RuntimeException exception, final Cache cache) {
        LOG.atError()
           .log(exception.getLocalizedMessage());
    }
}
