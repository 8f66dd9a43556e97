package fr.ixvitix.sk.boot.autoconfigure.cache.ehcache;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.unit.DataSize;

/**
 * Configuration properties for cache settings. Ehcache specific properties like TTL and heap size values should be
 * defined in a key prefixed path named by the cache region (map key). <br/> Classes instances used as cache keys
 * should respect ehcache key constraints<br/> Example of property settings for <b>questions</b> and <b>users</b>
 * cache region: <pre>
 * {@literal
 * # Enable Spring jcache service(not needed ehcache type is used by default )
 * spring.cache.type=jcache
 * # Expire delay of 'questions' cached objects / Could also use ISO8601 format
 * sk.cache.ehcache.config.questions.timeToLive=60 # Max number of cached entries in memory
 * sk.cache.ehcache.config.questions.maxEntriesLocalHeap=1 # Declare a second cache region named 'users'
 * sk.cache.ehcache.config.users.maxEntriesLocalHeap=2 # Max size in memory would be 400MB for caching User instances
 * sk.cache.ehcache.config.users.maxsizeLocalHeap=400MB }
 * </pre>
 */
@ConfigurationProperties(prefix = "sk.cache.ehcache")
public class EhCacheCacheProperties {

    /**
     * Keyed by cache region name: sk.cache.ehcache.config.users.* binds to the entry "users". It
     * is final with no setter, so the binder fills this map in place.
     */
    private final Map<String, Configuration> config = new HashMap<>();

    public Map<String, Configuration> getConfig() {
        return this.config;
    }

    public static class Configuration {
        /**
         * Time to live: how long cached entries floats in memory or on disk storage
         */
        private Duration timeToLive;
        /**
         * Memory Heap maximum number of store objects
         */
        private long maxEntriesLocalHeap = Long.MAX_VALUE;
        /**
         * Memory Heap maximum storage size (takes precedence over maxEntriesLocalHeap when set)
         */
        private DataSize maxsizeLocalHeap;

        public Duration getTimeToLive() {
            return timeToLive;
        }

        /**
         * No DurationUnit is declared, so a bare number binds as milliseconds: timeToLive=60 means
         * 60 ms, and 60s is one minute. Null when unset.
         */
        public void setTimeToLive(final Duration timeToLive) {
            this.timeToLive = timeToLive;
        }

        /**
         * Defaults to Long.MAX_VALUE, so a region configured with only a TTL has no practical
         * entry limit.
         */
        public long getMaxEntriesLocalHeap() {
            return maxEntriesLocalHeap;
        }

        /**
         * Setters return this so a Configuration can be built by chaining calls.
         */
        public Configuration setMaxEntriesLocalHeap(final long maxEntriesLocalHeap) {
            this.maxEntriesLocalHeap = maxEntriesLocalHeap;
            return this;
        }

        public DataSize getMaxsizeLocalHeap() {
            return maxsizeLocalHeap;
        }

        /**
         * A bare number binds as bytes. 400MB is 400 × 1024 × 1024 = 419,430,400 bytes.
         */
        public Configuration setMaxsizeLocalHeap(final DataSize maxsizeLocalHeap) {
            this.maxsizeLocalHeap = maxsizeLocalHeap;
            return this;
        }
    }
}
