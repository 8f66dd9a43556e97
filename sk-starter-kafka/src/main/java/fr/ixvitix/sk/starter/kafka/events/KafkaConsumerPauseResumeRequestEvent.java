/*
 * Base event for pause or resume requests, carrying an optional list of listener ids; the
 * listeners act on every container when it is empty.
 */
package fr.ixvitix.sk.starter.kafka.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.context.ApplicationEvent;

/**
 *
 * @see ApplicationEvent
 *
 */
public abstract class KafkaConsumerPauseResumeRequestEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;
    private Optional<List<String>> consumersIds;

    public KafkaConsumerPauseResumeRequestEvent(Object source, List<String> consumersIds) {
        super(source);
        // The ids are copied, so later changes to the caller's list do not affect the event.
        this.consumersIds = null == consumersIds ? Optional.empty() : Optional.of(new ArrayList<String>(consumersIds));
    }

    public KafkaConsumerPauseResumeRequestEvent(Object source) {
        this(source, null);
    }

    public Optional<List<String>> getConsumersIds() {
        return consumersIds;
    }

    /**
     * On an event built without ids, this narrows the request from all consumers to the ids added.
     */
    public void addListenerId(String consumerId) {
        if(!this.consumersIds.isPresent()) {
            this.consumersIds = Optional.of(new ArrayList<String>());
        }
        this.consumersIds.get().add(consumerId);
    }

}
