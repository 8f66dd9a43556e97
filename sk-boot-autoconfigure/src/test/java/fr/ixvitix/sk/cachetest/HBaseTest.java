/*
 * Starts an HBase mini-cluster once for the class with a single table, "existante". It then checks
 * through the auto-configuration that the application connection opens, and that the health
 * indicator probes the configured tables on each call without closing that connection. The static
 * utility is shared by both lifecycle methods and the test. stopMiniCluster runs after the test
 * and restores the temp-dir property.
 */
package fr.ixvitix.sk.cachetest;

import static org.assertj.core.api.Assertions.assertThat;

import fr.ixvitix.sk.boot.autoconfigure.hbase.HBaseConnectionAutoConfiguration;
import fr.ixvitix.sk.starter.actuator.hbase.HBaseHealthIndicator;
import fr.ixvitix.sk.starter.hbase.config.HBaseConnectionsConfig;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class HBaseTest {

    /**
     * Read when the class loads, before startMiniCluster changes the property, so the value
     * restored afterwards is the JVM's own.
     */
    private static final String TMPDIR = System.getProperty("java.io.tmpdir");
    private static HBaseTestingUtility hbase;

    @BeforeAll
    static void startMiniCluster() throws Exception {
        hbase = new HBaseTestingUtility();
        hbase.startMiniCluster();
        // Only this table is created; the second run also names "absente", which never exists.
        hbase.createTable(TableName.valueOf("existante"), "f");
    }

    @AfterAll
    static void stopMiniCluster() throws Exception {
        hbase.shutdownMiniCluster();
        // le mini-cluster déplace le dossier temporaire de la JVM puis le supprime
        System.setProperty("java.io.tmpdir", TMPDIR);
    }

    @Test
    void connectionOpensAndHealthChecksTheListedTablesOnEveryCall() {
        // The ZooKeeper client port is chosen when the mini-cluster starts, so the quorum property
        // can only be built here.
        ApplicationContextRunner runner = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(HBaseConnectionAutoConfiguration.class))
                .withPropertyValues("sk.hbase.zookeeper.quorum=localhost:" + hbase.getZkCluster().getClientPort(),
                        "sk.hbase.zookeeper.znode-parent=/hbase", "sk.hbase.authentication=none");
        // The same indicator is called twice to show that repeated checks keep answering UP
        // against a connection that stays open.
        runner.withPropertyValues("sk.hbase.healthcheck-list-tables=existante").run(context -> {
            Connection connection = context.getBean(HBaseConnectionsConfig.class).getActiveConnection();
            assertThat(connection.isClosed()).isFalse();
            HBaseHealthIndicator health = context.getBean(HBaseHealthIndicator.class);
            assertThat(health.health().getStatus()).isEqualTo(Status.UP);
            // la connexion de l'application reste ouverte après le contrôle
            assertThat(connection.isClosed()).isFalse();
            assertThat(health.health().getStatus()).isEqualTo(Status.UP);
        });
        // withPropertyValues returns a new runner, so this run has the base properties plus one
        // existing and one missing table; details are per table and a single DOWN entry makes the
        // whole status DOWN.
        runner.withPropertyValues("sk.hbase.healthcheck-list-tables=existante,absente").run(context -> {
            HBaseHealthIndicator health = context.getBean(HBaseHealthIndicator.class);
            assertThat(health.health().getDetails()).containsEntry("existante", "UP").containsEntry("absente", "DOWN");
            assertThat(health.health().getStatus()).isEqualTo(Status.DOWN);
        });
    }
}
