package fr.ixvitix.sk.starter.kafka.events;

import java.util.List;

/**
 * Evénement publié afin de mettre en pause un ou plusieurs consumers Kafka
 *
 */
public class KafkaConsumerPauseRequestEvent extends KafkaConsumerPauseResumeRequestEvent {

    private static final long serialVersionUID = 1L;
    
    /**
     * Without consumer ids, the event targets every listener container in the registry.
     */
    public KafkaConsumerPauseRequestEvent(Object source) {
        super(source);
    }

    public KafkaConsumerPauseRequestEvent(Object source, List<String> consumersIds) {
        super(source, consumersIds);
    }

}
