/*
 * Registers the Redis cache setup only when all of these hold: spring.cache.type is redis, a cache
 * interceptor bean exists (as with @EnableCaching), RedisConnectionFactory is on the classpath,
 * and no CacheManager bean exists yet. Spring Boot applies the customizer bean while it builds its
 * Redis cache manager, so each cache listed under sk.cache.redis.caches-time-to-live gets its own
 * entry lifetime. The caching infrastructure takes its error handler from the errorHandler
 * override inherited from CachingConfigurerSupport.
 */
package fr.ixvitix.sk.boot.autoconfigure.cache.redis;

import fr.ixvitix.sk.boot.autoconfigure.cache.LoggingCacheErrorHandler;

import org.springframework.boot.autoconfigure.cache.RedisCacheManagerBuilderCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CachingConfigurerSupport;
import org.springframework.cache.interceptor.CacheAspectSupport;
import org.springframework.cache.interceptor.CacheErrorHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/**
 * Configuration du cache Redis ({@code spring.cache.type=redis}) : durée de vie de chaque cache selon
 * {@code sk.cache.redis.caches-time-to-live}, et erreurs du cache tracées sans faire échouer l'appel.
 */
@Configuration
@ConditionalOnProperty(name = "spring.cache.type", havingValue = "redis")
@ConditionalOnBean(CacheAspectSupport.class)
@ConditionalOnClass(RedisConnectionFactory.class)
@ConditionalOnMissingBean(CacheManager.class)
@EnableConfigurationProperties(RedisCacheProperties.class)
public class RedisCacheAutoConfiguration extends CachingConfigurerSupport {

    /**
     * Backs off if the application defines its own RedisCacheManagerBuilderCustomizer, in which
     * case no per-cache lifetimes from these properties are applied.
     */
    @Bean
    @ConditionalOnMissingBean
    public RedisCacheManagerBuilderCustomizer redisCacheManagerBuilderCustomizer(RedisCacheProperties redisCacheProperties) {
        // Each map entry adds one named cache configuration: defaultCacheConfig with only entryTtl
        // changed. For example, users=2s makes entries of the users cache, stored under keys like
        // users::a, expire after 2 seconds. Names absent from the map get no configuration from
        // this customizer.
        return builder -> redisCacheProperties.getCachesTimeToLive().forEach((name, timeToLive) ->
                builder.withCacheConfiguration(name, RedisCacheConfiguration.defaultCacheConfig().entryTtl(timeToLive)));
    }

    @Override
    public CacheErrorHandler errorHandler() {
        // CachesTest shows that with Redis unreachable a @Cacheable method still runs and returns
        // its value, so cache errors end in this handler instead of reaching the caller.
        return new LoggingCacheErrorHandler();
    }
}
