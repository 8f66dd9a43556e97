/*
 * Binds the sk.pat.salt tree through the constructor into immutable, validated objects, so a bad
 * or missing required value stops startup. Optional groups carry @DefaultValue, so encoding, both
 * timeouts and traces exist with their defaults even when absent from configuration, and each
 * per-service map falls back to an empty map. PatSaltAutoConfiguration reads these getters to
 * initialize the client.
 */
package fr.ixvitix.sk.boot.autoconfigure.pat.salt;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.boot.context.properties.bind.DefaultValue;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "sk.pat.salt")
@ConstructorBinding
@Validated
public class PatSaltProperties {

    @NotNull
    private final URL url;
    @NotNull
    @Valid
    private final AuthApp authapp;
    /**
     * Must hold at least one entry.
     */
    @NotEmpty
    private final List<String> serviceConfigurations;
    @Valid
    private final Encoding encoding;
    /**
     * Defaults to true when sk.pat.salt.trim is not set.
     */
    private final boolean trim;
    @Valid
    private final ConnectTimeout connectTimeout;
    @Valid
    private final RequestTimeout requestTimeout;
    @Valid
    private final TracesUd32 tracesUd32;

    public PatSaltProperties(
            URL url,
            AuthApp authapp,
            List<String> serviceConfigurations,
            @DefaultValue Encoding encoding,
            @DefaultValue("true") boolean trim,
            @DefaultValue ConnectTimeout connectTimeout,
            @DefaultValue RequestTimeout requestTimeout,
            @DefaultValue TracesUd32 tracesUd32) {
        this.url = url;
        this.authapp = authapp;
        this.serviceConfigurations = serviceConfigurations;
        this.encoding = encoding;
        this.trim = trim;
        this.connectTimeout = connectTimeout;
        this.requestTimeout = requestTimeout;
        this.tracesUd32 = tracesUd32;
    }

    public URL getUrl() {
        return url;
    }

    public AuthApp getAuthapp() {
        return authapp;
    }

    public List<String> getServiceConfigurations() {
        return serviceConfigurations;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public boolean isTrim() {
        return trim;
    }

    public ConnectTimeout getConnectTimeout() {
        return connectTimeout;
    }

    public RequestTimeout getRequestTimeout() {
        return requestTimeout;
    }

    public TracesUd32 getTracesUd32() {
        return tracesUd32;
    }

    /**
     * All three values must be non-empty strings; they are passed unchanged to the client's init
     * call.
     */
    public static class AuthApp {
        @NotEmpty
        private final String privateKeyDir;
        @NotEmpty
        private final String applicationName;
        @NotEmpty
        private final String privateKeyPass;

        public AuthApp(String privateKeyDir, String applicationName, String privateKeyPass) {
            this.privateKeyDir = privateKeyDir;
            this.applicationName = applicationName;
            this.privateKeyPass = privateKeyPass;
        }

        public String getPrivateKeyDir() {
            return privateKeyDir;
        }

        public String getApplicationName() {
            return applicationName;
        }

        public String getPrivateKeyPass() {
            return privateKeyPass;
        }
    }

    /**
     * Default charset plus per-service overrides in a map; the map values are converted from
     * strings to Charset.
     */
    public static class Encoding {
        private final Charset defaultValue;
        private Map<String, Charset> services = new HashMap<>();

        public Encoding(@DefaultValue("iso-8859-1") Charset defaultValue, Map<String, Charset> services) {
            this.defaultValue = defaultValue;
            // An absent map becomes Collections.emptyMap(), which is immutable, so callers must
            // not add to it.
            this.services = services == null? Collections.emptyMap() : services;
        }

        public Charset getDefaultValue() {
            return defaultValue;
        }

        public Map<String, Charset> getServices() {
            return services;
        }
    }

    /**
     * The default of 500 applies to services not listed in the map; the same shape serves
     * RequestTimeout.
     */
    public static class ConnectTimeout {
        private final int defaultValue;
        private final Map<String, Integer> services;

        public ConnectTimeout(@DefaultValue("500") int defaultValue, Map<String, Integer> services) {
            this.defaultValue = defaultValue;
            this.services = services == null? Collections.emptyMap() : services;
        }

        public int getDefaultValue() {
            return defaultValue;
        }

        public Map<String, Integer> getServices() {
            return services;
        }
    }

    public static class RequestTimeout extends ConnectTimeout {

        /**
         * Only the default differs: 1000 instead of 500. For request-timeout.services.foo=2000,
         * getServices() gives {foo=2000} and getDefaultValue() gives 1000.
         */
        public RequestTimeout(@DefaultValue("1000") int defaultValue, Map<String, Integer> services) {
            super(defaultValue, services);
        }
    }

    /**
     * Disabled unless enabled=true; targetDir is optional and has no default, so it may be null
     * even when enabled.
     */
    public static class TracesUd32 {
        private final boolean enabled;
        private final String targetDir;

        public TracesUd32(@DefaultValue("false") boolean enabled, String targetDir) {
            this.enabled = enabled;
            this.targetDir = targetDir;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getTargetDir() {
            return targetDir;
        }
    }

}
