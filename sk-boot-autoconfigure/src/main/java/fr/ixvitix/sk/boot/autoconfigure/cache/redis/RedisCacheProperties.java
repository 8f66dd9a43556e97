package fr.ixvitix.sk.boot.autoconfigure.cache.redis;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration Properties qui définit la durée de vie des données de cache pour chaque cache Redis.
 * <pre>
 * sk:
 *   cache:
 *     redis:
 *       cachesTimeToLive:
 *         cacheTenSeconds: 10s
 *         cacheOneMinute: 1m
 *         cacheTenMinutes: 10m
 *         </pre>
 */
@ConfigurationProperties(prefix = "sk.cache.redis")
public class RedisCacheProperties {

  /**
   * Final with no setter: Spring Boot binds the configured entries into this same map, one
   * duration per cache name, such as 10s or 1m.
   */
  private final Map<String, Duration> cachesTimeToLive = new HashMap<>();

  public Map<String, Duration> getCachesTimeToLive() {
    return cachesTimeToLive;
  }
}
