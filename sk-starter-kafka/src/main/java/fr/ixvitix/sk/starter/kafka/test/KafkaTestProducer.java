/*
 * Test helper that sends a keyless value to a topic through the injected KafkaTemplate and ignores
 * the send result.
 */
package fr.ixvitix.sk.starter.kafka.test;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaTemplate;

public class KafkaTestProducer<K, V> {
  @Autowired
  private KafkaTemplate<K, V> kafkaTemplate;

  public void send(String topic, V msg) {
    kafkaTemplate.send(topic, msg);
  }

}
