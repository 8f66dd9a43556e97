/*
 * Runs the application against an embedded single-partition Kafka broker with three topics and
 * checks four features end to end. These are the headers carried by produced records, pausing and
 * resuming named listener containers through application events, poison-pill exceptions that are
 * not retried, and the Kafka health contributor. The nested Config supplies the test producer, a
 * listener with a one-record latch, the error handler, and the Listeners bean. The @KafkaListener
 * methods of Listeners feed both the latch and a shared attempt counter.
 */
package fr.ixvitix.sk.test.kafka;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import fr.ixvitix.sk.boot.autoconfigure.actuator.kafka.KafkaHealthContributorAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.kafka.KafkaPauseConsumerAutoConfiguration;
import fr.ixvitix.sk.starter.kafka.PoisonPillsExceptionHandler;
import fr.ixvitix.sk.starter.kafka.events.KafkaConsumerPauseRequestEvent;
import fr.ixvitix.sk.starter.kafka.events.KafkaConsumerResumeRequestEvent;
import fr.ixvitix.sk.starter.kafka.listeners.KafkaConsumerPauseApplicationListener;
import fr.ixvitix.sk.starter.kafka.test.KafkaTestListener;
import fr.ixvitix.sk.starter.kafka.test.KafkaTestProducer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.actuate.health.HealthContributor;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.listener.DefaultErrorHandler;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.util.backoff.FixedBackOff;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles({"open", "kafka"})
@EmbeddedKafka(partitions = 1, topics = {"bus", "pausable", "poison"})
class KafkaTest {

    @Autowired
    private KafkaTestProducer<String, String> producer;
    @Autowired
    private KafkaTestListener<String> testListener;
    @Autowired
    private Listeners listeners;
    @Autowired
    private KafkaListenerEndpointRegistry registry;
    @Autowired
    private ApplicationEventPublisher publisher;
    @Autowired
    private TestRestTemplate rest;
    // Address list of the embedded brokers, reused to point a separate context at the same
    // cluster.
    @Value("${spring.embedded.kafka.brokers}")
    private String brokers;

    @TestConfiguration
    static class Config {
        @Bean
        KafkaTestProducer<String, String> kafkaTestProducer() {
            return new KafkaTestProducer<>();
        }

        @Bean
        KafkaTestListener<String> kafkaTestListener() {
            KafkaTestListener<String> listener = new KafkaTestListener<>();
            // A count of one, so the latch opens on the first record handed to receive.
            listener.setLatchListener(1);
            return listener;
        }

        @Bean
        DefaultErrorHandler errorHandler(PoisonPillsExceptionHandler poisonPillsExceptionHandler) {
            // Zero delay and at most 2 retries: a failing record is delivered 3 times in all
            // unless its exception is a poison pill.
            DefaultErrorHandler errorHandler = new DefaultErrorHandler(new FixedBackOff(0L, 2L));
            // Registers the handler's poison-pill exception types on this error handler;
            // poisonPillsAreNotRetried checks that records failing with them are delivered once.
            poisonPillsExceptionHandler.addPoisonPills(errorHandler);
            return errorHandler;
        }

        @Bean
        Listeners listeners(KafkaTestListener<String> testListener) {
            return new Listeners(testListener);
        }
    }

    static class Listeners {
        final KafkaTestListener<String> testListener;
        /**
         * Counts deliveries to the poison listener; it is atomic because listener threads
         * increment it while the test thread reads and resets it.
         */
        final AtomicInteger attempts = new AtomicInteger();

        Listeners(KafkaTestListener<String> testListener) {
            this.testListener = testListener;
        }

        @KafkaListener(id = "bus", topics = "bus")
        void bus(ConsumerRecord<String, String> record) {
            // Headers are kept so the test can inspect what arrived with the record.
            testListener.setHeaders(record.headers());
            testListener.receive(record.value());
        }

        /**
         * Empty body: this method only gives the pause test a container with id "pausable".
         */
        @KafkaListener(id = "pausable", topics = "pausable")
        void pausable(String value) {
        }

        @KafkaListener(id = "poison", topics = "poison")
        void poison(String value) {
            attempts.incrementAndGet();
            // The value "poison" raises ClassCastException, expected to be delivered once. Any
            // other value raises IllegalStateException, expected to be retried.
            if (value.equals("poison")) {
                throw new ClassCastException(value);
            }
            throw new IllegalStateException(value);
        }
    }

    @Test
    void everySentRecordCarriesTheBusHeaders() throws Exception {
        // No headers are passed to send, yet the record must arrive with a=1 and b=2, read back as
        // UTF-8 text.
        producer.send("bus", "bonjour");
        assertThat(testListener.getLatchListener().await(30, TimeUnit.SECONDS)).isTrue();
        assertThat(testListener.getPayloadListener()).isEqualTo("bonjour");
        assertThat(new String(testListener.getHeaders().lastHeader("a").value(), StandardCharsets.UTF_8)).isEqualTo("1");
        assertThat(new String(testListener.getHeaders().lastHeader("b").value(), StandardCharsets.UTF_8)).isEqualTo("2");
    }

    @Test
    void pauseAndResumeEventsDriveTheNamedContainer() {
        var container = registry.getListenerContainer("pausable");
        // Spring publishes events synchronously unless configured otherwise, so the pause is
        // visible on the next line. Only the named container is paused; "bus" is untouched.
        publisher.publishEvent(new KafkaConsumerPauseRequestEvent(this, List.of("pausable")));
        assertThat(container.isPauseRequested()).isTrue();
        assertThat(registry.getListenerContainer("bus").isPauseRequested()).isFalse();
        publisher.publishEvent(new KafkaConsumerResumeRequestEvent(this, List.of("pausable")));
        assertThat(container.isPauseRequested()).isFalse();

        // sans autre configuration de l'application, les écouteurs viennent après le registre de Spring Boot
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(KafkaAutoConfiguration.class, KafkaPauseConsumerAutoConfiguration.class))
                .run(context -> assertThat(context).hasSingleBean(KafkaConsumerPauseApplicationListener.class));
    }

    @Test
    void poisonPillsAreNotRetried() {
        producer.send("poison", "poison");
        // First waits until the poison record has been delivered at least once. Then it requires
        // the count to stay exactly 1 for 2 seconds, showing there was no retry.
        await().atMost(Duration.ofSeconds(30)).until(() -> listeners.attempts.get() >= 1);
        await().during(Duration.ofSeconds(2)).atMost(Duration.ofSeconds(5)).until(() -> listeners.attempts.get() == 1);
        // Reset so the next record counts from zero: one delivery plus the 2 retries of
        // FixedBackOff gives 3.
        listeners.attempts.set(0);
        producer.send("poison", "retry");
        await().atMost(Duration.ofSeconds(30)).until(() -> listeners.attempts.get() == 3);

        // Built directly on a mutable list. After adding IllegalStateException and removing
        // ClassCastException, the first is a poison pill and the second no longer is.
        PoisonPillsExceptionHandler handler = new PoisonPillsExceptionHandler(new ArrayList<>(List.of(ClassCastException.class)));
        handler.addPoisonPills(IllegalStateException.class);
        handler.removePoisonPills(ClassCastException.class);
        assertThat(handler.isPoisonPill(new IllegalStateException())).isTrue();
        assertThat(handler.isPoisonPill(new ClassCastException())).isFalse();
    }

    @Test
    void kafkaHealthChecksTheClusterAgainstTheTransactionMinIsr() {
        // One embedded broker, hence "nodes":1 in the health details.
        String health = rest.getForObject("/actuator/health/kafka", String.class);
        assertThat(health).contains("\"status\":\"UP\"").contains("clusterId").contains("\"nodes\":1");

        // A separate context on the same single broker, with a transactional prefix and
        // transaction-min-isr=2. One node cannot meet that in-sync replica minimum, and the
        // contributor must report DOWN.
        new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(KafkaAutoConfiguration.class, KafkaHealthContributorAutoConfiguration.class))
                .withPropertyValues("spring.kafka.bootstrap-servers=" + brokers,
                        "spring.kafka.producer.transaction-id-prefix=tx-", "management.health.kafka.transaction-min-isr=2")
                .run(context -> assertThat(((HealthIndicator) context.getBean("kafkaHealthContributor", HealthContributor.class))
                        .health().getStatus()).isEqualTo(Status.DOWN));
    }
}
