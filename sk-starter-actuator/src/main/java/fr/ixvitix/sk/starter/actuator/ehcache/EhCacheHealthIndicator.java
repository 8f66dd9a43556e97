/*
 * Reports cache health from the Spring cache manager: UP with the cache names only when the
 * manager is JCache-backed and holds at least one cache, and DOWN with the unknown marker
 * otherwise.
 */
package fr.ixvitix.sk.starter.actuator.ehcache;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;
import org.springframework.cache.CacheManager;
import org.springframework.cache.jcache.JCacheCacheManager;
import org.springframework.util.Assert;

public class EhCacheHealthIndicator extends AbstractHealthIndicator {

    public static final String CACHE_NAMES = "cacheNames";
    public static final String UNKNOWN = "unknown";
    private final ObjectProvider<CacheManager> cacheManagerProvider;

    public EhCacheHealthIndicator(ObjectProvider<CacheManager> cacheManagerObjectProvider) {
        // This is the message the base class logs when the check throws.
        super("EhCache health check failed");
        Assert.notNull(cacheManagerObjectProvider, "CacheManagerObjectProvider must not be null");
        this.cacheManagerProvider = cacheManagerObjectProvider;
    }

    @Override
    protected void doHealthCheck(Health.Builder builder) {
        CacheManager cacheManager = cacheManagerProvider.getIfAvailable();
        // A missing manager also goes to the DOWN branch, because instanceof is false for null. A
        // manager that is not JCache-backed is DOWN even if it has caches.
        if (cacheManager instanceof JCacheCacheManager && !cacheManager.getCacheNames().isEmpty()) {
            builder.up().withDetail(CACHE_NAMES, cacheManager.getCacheNames());
        } else {
            builder.down().withDetail(CACHE_NAMES, UNKNOWN);
        }

    }
}
