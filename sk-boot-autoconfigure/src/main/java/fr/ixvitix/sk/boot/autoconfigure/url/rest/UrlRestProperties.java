/*
 * Holds the URL settings bound under sk.url.rest.controller as two maps from a key to a path. Each
 * map starts with the same two default entries: public maps to /public/rest and internal maps to
 * /internal/rest.
 */
package fr.ixvitix.sk.boot.autoconfigure.url.rest;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@Validated
@ConfigurationProperties(prefix = "sk.url.rest")
public class UrlRestProperties {

    /**
     * Controller mapping properties object.
     */
    private final Controller controller = new Controller();

    /**
     * There is no setter, so the binder reaches nested keys through this getter on the single
     * instance created with the object.
     */
    public Controller getController() {
        return controller;
    }

    /**
     * Controller mapping properties.
     */
    public static class Controller {

        /**
         * Controller mapping.
         */
        private final Map<String, String> mapping = Stream
                .of(new String[][]{{"public", "/public/rest"}, {"internal", "/internal/rest"}})
                .collect(Collectors.toMap(data -> data[0], data -> data[1]));

        /**
         * Complete url.
         */
        private final Map<String, String> completeUrl = Stream
                .of(new String[][]{{"public", "/public/rest"}, {"internal", "/internal/rest"}})
                .collect(Collectors.toMap(data -> data[0], data -> data[1]));

        /**
         * The keys, such as public or internal, select a path. The returned map is the same
         * instance that binding fills.
         */
        public Map<String, String> getMapping() {
            return mapping;
        }

        /**
         * This map is built by its own stream, so it is a separate instance from the mapping map
         * even though both hold the same defaults.
         */
        public Map<String, String> getCompleteUrl() {
            return completeUrl;
        }

    }
}
