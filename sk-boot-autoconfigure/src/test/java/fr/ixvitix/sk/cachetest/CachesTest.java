/*
 * Counts real method invocations in a Service whose methods are @Cacheable, so a count that stays
 * put after a call shows a cache hit. The Ehcache case checks a per-cache lifetime, a heap bound
 * and the health indicator. The Redis case checks the lifetime from
 * sk.cache.redis.caches-time-to-live on the stored key, and that calls still succeed when Redis
 * cannot be reached. The first Redis run uses the default connection settings and needs a server
 * reachable there.
 */
package fr.ixvitix.sk.cachetest;

import static org.assertj.core.api.Assertions.assertThat;

import fr.ixvitix.sk.boot.autoconfigure.cache.ehcache.EhCacheCacheAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.cache.redis.RedisCacheAutoConfiguration;
import fr.ixvitix.sk.starter.actuator.ehcache.EhCacheHealthIndicator;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

class CachesTest {

    static class Service {
        /**
         * One counter serves both methods and is read through calls().
         */
        private final AtomicInteger calls = new AtomicInteger();

        public int calls() {
            return calls.get();
        }

        @Cacheable("questions")
        public String question(String key) {
            calls.incrementAndGet();
            return "réponse " + key;
        }

        @Cacheable("users")
        public String user(String key) {
            calls.incrementAndGet();
            return "utilisateur " + key;
        }
    }

    @Configuration(proxyBeanMethods = false)
    @EnableCaching
    static class Application {
        @Bean
        Service service() {
            return new Service();
        }
    }

    /**
     * ApplicationContextRunner is immutable and each with call returns a new runner, so tests
     * extend this base without affecting each other.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(Application.class);

    @Test
    void ehcacheAppliesTimeToLiveAndHeapBoundAndReportsItsCaches() {
        runner.withConfiguration(AutoConfigurations.of(EhCacheCacheAutoConfiguration.class, CacheAutoConfiguration.class))
                .withPropertyValues("sk.cache.ehcache.config.questions.time-to-live=1s",
                        "sk.cache.ehcache.config.questions.max-entries-local-heap=2")
                .run(context -> {
                    Service service = context.getBean(Service.class);
                    // The first call misses and runs the method (count 1), and the second hits.
                    // After 1.1 s the 1 s lifetime has passed, so the third call runs again (count
                    // 2).
                    service.question("a");
                    service.question("a");
                    assertThat(service.calls()).isEqualTo(1);
                    Thread.sleep(1100);
                    service.question("a");
                    assertThat(service.calls()).isEqualTo(2);

                    // a, b and c have now been cached, but the heap bound of 2 keeps only two
                    // entries, counted by iterating the native JCache cache.
                    service.question("b");
                    service.question("c");
                    javax.cache.Cache<?, ?> cache = (javax.cache.Cache<?, ?>) context.getBean(CacheManager.class)
                            .getCache("questions").getNativeCache();
                    int entries = 0;
                    for (var ignored : cache) {
                        entries++;
                    }
                    assertThat(entries).isEqualTo(2);

                    // The indicator reports UP and lists the configured cache names in its details
                    // under CACHE_NAMES.
                    var health = context.getBean(EhCacheHealthIndicator.class).health();
                    assertThat(health.getStatus()).isEqualTo(Status.UP);
                    assertThat(health.getDetails().get(EhCacheHealthIndicator.CACHE_NAMES).toString()).contains("questions");
                });
    }

    @Test
    void redisAppliesEachCacheTimeToLiveAndSurvivesARedisDown() {
        // spring.cache.type=redis selects RedisCacheAutoConfiguration, and users gets a 2 s
        // lifetime.
        ApplicationContextRunner redis = runner.withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class,
                        RedisCacheAutoConfiguration.class, EhCacheCacheAutoConfiguration.class, CacheAutoConfiguration.class))
                .withPropertyValues("spring.cache.type=redis", "sk.cache.redis.caches-time-to-live.users=2s");
        redis.run(context -> {
            Service service = context.getBean(Service.class);
            StringRedisTemplate template = new StringRedisTemplate(context.getBean(
                    org.springframework.data.redis.connection.RedisConnectionFactory.class));
            // Removes any users::a entry left by an earlier run, so the first call below is a
            // miss.
            template.delete("users::a");
            service.user("a");
            service.user("a");
            assertThat(service.calls()).isEqualTo(1);
            // getExpire gives the remaining lifetime in seconds; the range of 1 to 2 allows for
            // time passing since the write.
            assertThat(template.getExpire("users::a")).isBetween(1L, 2L);
        });
        // No Redis server listens on port 1, so every cache access fails. The method still returns
        // its value and runs once, in a new context with a fresh counter.
        redis.withPropertyValues("spring.redis.port=1").run(context -> {
            Service service = context.getBean(Service.class);
            assertThat(service.user("a")).isEqualTo("utilisateur a");
            assertThat(service.calls()).isEqualTo(1);
        });
    }
}
