package fr.ixvitix.sk.starter.kafka.listeners;

import fr.ixvitix.sk.starter.kafka.events.KafkaConsumerResumeRequestEvent;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.listener.MessageListenerContainer;

/**
 * Il s'agit de la classe qui traite l'événement publié afin de réactiver un ou plusieurs consumers
 * KAFKA ayant précédemment été mis en "pause"
 *
 * Cette classe s'appuie sur l'API KAFKA afin de réactiver son/ses consumer(s)
 * ainsi que leurs partitions assignées
 *
 * @see ApplicationListener
 * @see KafkaConsumerResumeRequestEvent
 *
 */
public class KafkaConsumerResumeApplicationListener implements ApplicationListener<KafkaConsumerResumeRequestEvent> {

    @Autowired
    private KafkaListenerEndpointRegistry registry;
 
    @Override
    public void onApplicationEvent(KafkaConsumerResumeRequestEvent event) {
        Collection<MessageListenerContainer> containers;

        // An empty list is present and matches no container; only a missing list resumes all of
        // them.
        if(event.getConsumersIds().isPresent()) {
            containers = registry.getListenerContainers().stream()
                .filter(c -> event.getConsumersIds().get().contains(c.getListenerId()))
                .collect(Collectors.toList());
        } else {
            containers = registry.getListenerContainers();
        }
        containers.forEach(c -> {
            c.resume();
            // Partitions are resumed one by one to match the pause listener, which pauses each
            // assigned partition as well as the container.
            c.getAssignedPartitions().stream().forEach(t -> c.resumePartition(t));
        });
    }
}
