/*
 * Binds sk.kafka.exceptions.poison-pills-exceptions as a list of fully qualified class names. The
 * list starts empty and is filled through the getter.
 */
package fr.ixvitix.sk.boot.autoconfigure.kafka;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "sk.kafka.exceptions")
public class KafkaExceptionsProperties {

    private final List<String> poisonPillsExceptions = new ArrayList<>();

    public List<String> getPoisonPillsExceptions() {
        return poisonPillsExceptions;
    }
}
