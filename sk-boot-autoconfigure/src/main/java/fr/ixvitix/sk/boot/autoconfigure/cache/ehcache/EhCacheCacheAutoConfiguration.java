/*
 * Configures Ehcache behind the JCache API when four conditions hold: spring.cache.type is jcache
 * or unset, caching is enabled (a CacheAspectSupport bean exists), the JCache classes are present,
 * and no CacheManager bean has been defined yet. It is ordered after the Redis cache
 * auto-configuration. It contributes a customizer that creates a cache for each region under
 * sk.cache.ehcache.config on the manager's underlying javax.cache.CacheManager, each with its own
 * heap limit and time to live. It also supplies a logging error handler and an optional health
 * indicator.
 */
package fr.ixvitix.sk.boot.autoconfigure.cache.ehcache;

import fr.ixvitix.sk.boot.autoconfigure.cache.LoggingCacheErrorHandler;
import fr.ixvitix.sk.boot.autoconfigure.cache.redis.RedisCacheAutoConfiguration;
import fr.ixvitix.sk.starter.actuator.ehcache.EhCacheHealthIndicator;

import javax.cache.Caching;

import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.ExpiryPolicyBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;
import org.ehcache.config.units.MemoryUnit;
import org.ehcache.jsr107.Eh107Configuration;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.cache.CacheManagerCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CachingConfigurerSupport;
import org.springframework.cache.interceptor.CacheAspectSupport;
import org.springframework.cache.interceptor.CacheErrorHandler;
import org.springframework.cache.jcache.JCacheCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * An extension of {@link JCacheCacheAutoConfiguration} when an Ehcache configure is used (see
 * sk.cache.ehcache. property for settings <br/>
 *
 * This extension manages individual Time-To-Live configuration itself (instead of using an ehcache specific cache
 * manager customizer like {@link JCacheCacheManagerCustomizer} that is limited). This extension also defines a
 * {@link CachingConfigurerSupport#errorHandler()} to avoid passing failures on all cache interaction but instead
 * proceed with none.
 */
@Configuration
@ConditionalOnProperty(name = "spring.cache.type", havingValue = "jcache", matchIfMissing = true)
@ConditionalOnBean(CacheAspectSupport.class)
@ConditionalOnClass({Caching.class, JCacheCacheManager.class})
@AutoConfigureAfter({RedisCacheAutoConfiguration.class})
@ConditionalOnMissingBean(CacheManager.class)
@EnableConfigurationProperties(EhCacheCacheProperties.class)
public class EhCacheCacheAutoConfiguration extends CachingConfigurerSupport {

    // Without an explicit type, @ConditionalOnMissingBean uses the method's return type, so an
    // application-defined customizer of that type takes the place of this one.
    @Bean
    @ConditionalOnMissingBean
    public CacheManagerCustomizer<JCacheCacheManager> cacheManagerCustomizer(EhCacheCacheProperties jCacheProperties) {
        return new EhcacheCacheManagerCustomizer(jCacheProperties);
    }

    public class EhcacheCacheManagerCustomizer implements CacheManagerCustomizer<JCacheCacheManager> {

        private final EhCacheCacheProperties ehcacheProperties;

        public EhcacheCacheManagerCustomizer(EhCacheCacheProperties ehcacheProperties) {
            this.ehcacheProperties = ehcacheProperties;
        }

        @Override
        public void customize(JCacheCacheManager cacheManager) {
            // Region names are the map keys, e.g. questions and users for
            // sk.cache.ehcache.config.questions.* and sk.cache.ehcache.config.users.*. JCache's
            // createCache throws a CacheException when a cache of that name already exists, so a
            // region must not also be declared elsewhere for the same manager; an empty map
            // creates nothing.
            ehcacheProperties.getConfig()
                             .forEach((name, configuration) -> cacheManager.getCacheManager()
                                                                           .createCache(name,
                                                                                        ehCacheConfWithTimeToLiveAndHeap(
                                                                                                configuration)));
        }

        /**
         * Create Ehcache jsr107 cache configuration by setting Time To Live
         * and Heap memory storage resources
         */
        private javax.cache.configuration.Configuration<Object, Object> ehCacheConfWithTimeToLiveAndHeap(
                EhCacheCacheProperties.Configuration configuration) {
            // A byte limit takes precedence: maxsizeLocalHeap=400MB gives DataSize.toBytes() = 400
            // × 1,048,576 = 419,430,400 bytes, and the entry count is ignored. Without it, the
            // heap is sized by maxEntriesLocalHeap, whose default Long.MAX_VALUE leaves the entry
            // count practically unbounded.
            ResourcePoolsBuilder resourcePoolsBuilder = configuration.getMaxsizeLocalHeap() != null ?
                                                        ResourcePoolsBuilder.newResourcePoolsBuilder().heap(
                                                                                configuration.getMaxsizeLocalHeap()
                                                                                             .toBytes(), MemoryUnit.B)
                                                                                 : ResourcePoolsBuilder.heap(
                                                                                         configuration.getMaxEntriesLocalHeap());


            // Keys and values are typed as Object so any cached type fits; a null timeToLive means
            // entries never expire, otherwise they expire once that Duration has passed since
            // being stored.
            CacheConfigurationBuilder<Object, Object> cacheConfigurationBuilder = CacheConfigurationBuilder.newCacheConfigurationBuilder(
                    Object.class, Object.class,
                    resourcePoolsBuilder)
                                                                                                                       .withExpiry(
                                                                                                                               configuration.getTimeToLive() == null ?
                                                                                                                               ExpiryPolicyBuilder.noExpiration() :
                                                                                                                               ExpiryPolicyBuilder.timeToLiveExpiration(
                                                                                                                                       configuration.getTimeToLive()));
            // Eh107Configuration wraps the native Ehcache configuration in the javax.cache
            // Configuration type that createCache accepts.
            return Eh107Configuration.fromEhcacheCacheConfiguration(cacheConfigurationBuilder.build());
        }
    }

    /**
     * Override this method to manage exception on cache operations (get, set ..etc)
     *
     * @see {@link org.springframework.cache.interceptor.SimpleCacheErrorHandler}
     */
    @Override
    public CacheErrorHandler errorHandler() {
        // A new handler is returned on each call. Because it logs and returns, a failed get is
        // handled like a miss and the method runs, while a failed put or eviction leaves the
        // method's result unchanged.
        return new LoggingCacheErrorHandler();
    }

    /**
     * Indicateur de santé du cache (management.health.ehcache.enabled)
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass({EhCacheHealthIndicator.class, ConditionalOnEnabledHealthIndicator.class})
    @ConditionalOnEnabledHealthIndicator("ehcache")
    static class EhCacheHealthIndicatorConfiguration {

        // The condition matches by bean name only, so an EhCacheHealthIndicator registered under
        // another name does not stop this one from being created.
        @Bean
        @ConditionalOnMissingBean(name = "ehCacheHealthIndicator")
        public EhCacheHealthIndicator ehCacheHealthIndicator(ObjectProvider<CacheManager> cacheManager) {
            // The CacheManager comes through an ObjectProvider, so no CacheManager bean has to
            // exist when this indicator is created.
            return new EhCacheHealthIndicator(cacheManager);
        }
    }
}
