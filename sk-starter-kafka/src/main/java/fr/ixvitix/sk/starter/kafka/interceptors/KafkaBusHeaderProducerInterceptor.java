/*
 * Kafka producer interceptor that adds the fixed headers from KafkaBusProperties to every outgoing
 * record, reading them once in configure.
 */
package fr.ixvitix.sk.starter.kafka.interceptors;

import fr.ixvitix.sk.starter.kafka.config.KafkaBusProperties;

import java.util.Map;

import org.apache.kafka.clients.producer.ProducerInterceptor;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

public class KafkaBusHeaderProducerInterceptor implements ProducerInterceptor<Object, Object> {

	public static final String KAFKA_BUS_HEADER_CONFIG = "bus-header-properties";

	private KafkaBusProperties kafkaBusProperties;

	@Override
	public void configure(Map<String, ?> configs) {
		// The producer configs must hold a KafkaBusProperties object under this key, or the cast
		// fails or onSend throws a NullPointerException.
		this.kafkaBusProperties = (KafkaBusProperties) configs.get(KAFKA_BUS_HEADER_CONFIG);
	}

	@Override
	public ProducerRecord<Object, Object> onSend(ProducerRecord<Object, Object> record) {
		this.kafkaBusProperties.getHeader().forEach((k, v) -> {
			// Values use the platform default charset, and add appends, so existing headers with
			// the same key stay.
			record.headers().add(k, v.getBytes());
		});
		return record;
	}

	@Override
	public void onAcknowledgement(RecordMetadata metadata, Exception exception) {
	}

	@Override
	public void close() {
	}
}
