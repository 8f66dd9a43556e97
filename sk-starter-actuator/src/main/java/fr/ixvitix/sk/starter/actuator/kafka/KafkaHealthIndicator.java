/*
 * Reports Kafka health by describing the cluster through one admin client that is built at
 * construction and reused for every check. The broker count is compared with a minimum that
 * depends on whether producer transactions are configured, and the cluster id and node count are
 * added as details. The client is closed when the bean is destroyed.
 */
package fr.ixvitix.sk.starter.actuator.kafka;

import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.DescribeClusterOptions;
import org.apache.kafka.clients.admin.DescribeClusterResult;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.kafka.core.KafkaAdmin;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * {@link org.springframework.boot.actuate.health.HealthIndicator} for Kafka.
 *
 */
public class KafkaHealthIndicator extends AbstractHealthIndicator implements DisposableBean {

    /**
     * Number of seconds destroy waits for the admin client to finish closing.
     */
    private static final long CLOSE_TIMEOUT = 30L;
    private final AdminClient adminClient;
    private final KafkaProperties kafkaProperties;
    private final DescribeClusterOptions describeOptions;
    private final int transactionMinIsr;

    /**
     * Construct an instance with the provided admin and properties.
     *
     * @param kafkaAdmin the admin.
     * @param requestTimeout the timeout in ms for getting the cluster details.
     * @param transactionMinIsr the min number of in-sync replicas if transactions are enabled
     */
    public KafkaHealthIndicator(KafkaAdmin kafkaAdmin, KafkaProperties kafkaProperties, long requestTimeout,
                                int transactionMinIsr) {

        Assert.notNull(kafkaAdmin, "KafkaAdmin must not be null");
        this.adminClient = AdminClient.create(kafkaAdmin.getConfigurationProperties());
        this.kafkaProperties = kafkaProperties;
        // Bounds the describe request so that a check ends with an error instead of waiting on
        // unreachable brokers.
        this.describeOptions = new DescribeClusterOptions().timeoutMs((int) requestTimeout);
        this.transactionMinIsr = transactionMinIsr;
    }

    @Override
    protected void doHealthCheck(Health.Builder builder) throws InterruptedException, ExecutionException {
        DescribeClusterResult result = this.adminClient.describeCluster(this.describeOptions);
        // Blocks until the node list arrives or the request times out. A failure surfaces as
        // ExecutionException, which the base class reports as DOWN.
        int nodes = result.nodes().get().size();
        int minIsr = StringUtils.hasText(this.kafkaProperties.getProducer().getTransactionIdPrefix())
                //Ajout du minISR pour les transactions
                ? this.transactionMinIsr
                : 1;
        // With a transactional id prefix set and transactionMinIsr of 3, a two-broker cluster is
        // DOWN. Without a prefix, one broker is enough for UP.
        Status status = nodes >= minIsr ? Status.UP : Status.DOWN;
        builder.status(status)
                .withDetail("clusterId", result.clusterId().get())
                .withDetail("nodes", nodes);
    }

    @Override
    public void destroy() throws Exception {
        this.adminClient.close(Duration.ofSeconds(CLOSE_TIMEOUT));
    }

}
