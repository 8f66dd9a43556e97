package fr.ixvitix.sk.starter.kafka.events;

import java.util.List;

/**
 * Evénement publié afin de réactiver un ou plusieurs consumers Kafka précédemment mis en "pause"
 *
 */
public class KafkaConsumerResumeRequestEvent extends KafkaConsumerPauseResumeRequestEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Without ids, every registered container is resumed, not only those previously paused.
     */
    public KafkaConsumerResumeRequestEvent(Object source) {
        super(source);
    }

    public KafkaConsumerResumeRequestEvent(Object source, List<String> consumersIds) {
        super(source, consumersIds);
    }
    
}
