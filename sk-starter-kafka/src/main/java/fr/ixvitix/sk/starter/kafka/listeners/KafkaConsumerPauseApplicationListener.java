package fr.ixvitix.sk.starter.kafka.listeners;

import fr.ixvitix.sk.starter.kafka.events.KafkaConsumerPauseRequestEvent;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.listener.MessageListenerContainer;

/**
 * Il s'agit de la classe qui traite l'événement publié afin de mettre en "pause"
 * un ou plusieurs consumers KAFKA
 *
 * Cette classe s'appuie sur l'API KAFKA afin de mettre en "pause" son ou ses consumers
 * ainsi que leurs partitions assignées
 *
 * @see ApplicationListener
 * @see KafkaConsumerPauseRequestEvent
 *
 */
public class KafkaConsumerPauseApplicationListener implements ApplicationListener<KafkaConsumerPauseRequestEvent> {

    @Autowired
    private KafkaListenerEndpointRegistry registry;

    @Override
    public void onApplicationEvent(KafkaConsumerPauseRequestEvent event) {
        Collection<MessageListenerContainer> containers;

        // An empty list is present and matches no container; only a missing list selects all of
        // them.
        if(event.getConsumersIds().isPresent()) {
            containers = registry.getListenerContainers().stream()
                .filter(c -> event.getConsumersIds().get().contains(c.getListenerId()))
                .collect(Collectors.toList());
        } else {
            containers = registry.getListenerContainers();
        }
        containers.forEach(c -> {
            // Each currently assigned partition is paused as well as the container itself.
            c.pause();
            c.getAssignedPartitions().stream().forEach(t -> c.pausePartition(t));
        });
    }


}
