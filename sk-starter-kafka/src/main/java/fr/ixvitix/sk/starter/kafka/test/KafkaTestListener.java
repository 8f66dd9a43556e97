/*
 * Test helper that keeps the last payload received and counts down a latch, so a test can wait for
 * an expected number of messages.
 */
package fr.ixvitix.sk.starter.kafka.test;

import java.util.concurrent.CountDownLatch;

import org.apache.kafka.common.header.Headers;

public class KafkaTestListener<V> {
  private CountDownLatch latchListener;
  private V payloadListener;
  private Headers headers;
  
  public void receive(V message) {
    // setLatchListener must be called first, or latchListener is null and receive throws after
    // storing the payload.
    setPayloadListener(message);
    latchListener.countDown();
  }

  public CountDownLatch getLatchListener() {
    return latchListener;
  }

  public V getPayloadListener() {
    return payloadListener;
  }

  public void setLatchListener(int nbMessage) {
    this.latchListener = new CountDownLatch(nbMessage);
  }
  
  private void setPayloadListener(V payload) {
    this.payloadListener = payload;
  }

  public Headers getHeaders() {
    return headers;
  }

  public void setHeaders(Headers headers) {
    this.headers = headers;
  }
}
