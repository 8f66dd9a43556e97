/*
 * Checks HBase by confirming that each configured table exists, using the application's active
 * connection. It always records the ZooKeeper quorum as the endpoint detail. It then either checks
 * the listed tables or, when none are configured, adds a warning detail without setting a status.
 * Errors while reaching the cluster are logged and reported as DOWN with the exception.
 */
package fr.ixvitix.sk.starter.actuator.hbase;

import fr.ixvitix.sk.starter.hbase.config.HBaseConnectionsConfig;
import fr.ixvitix.sk.starter.hbase.config.HBaseProperties;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;

public class HBaseHealthIndicator extends AbstractHealthIndicator {

    private static final Logger LOGGER = LogManager.getLogger();
    private final HBaseHealthIndicatorProperties hBaseHealthIndicatorProperties;
    private final HBaseProperties hBaseConnectionProperties;
    private final HBaseConnectionsConfig hbaseConnectionsConfig;

    public HBaseHealthIndicator(HBaseHealthIndicatorProperties hBaseHealthIndicatorProperties, HBaseConnectionsConfig hbaseConnection, HBaseProperties hBaseProperties) {
        this.hBaseHealthIndicatorProperties = hBaseHealthIndicatorProperties;
        this.hbaseConnectionsConfig = hbaseConnection;
        this.hBaseConnectionProperties = hBaseProperties;
    }

    @Override
    protected void doHealthCheck(Health.Builder builder) throws Exception {
        builder.withDetail("endpoint", hBaseConnectionProperties.getZookeeper().getQuorum());
        List<String> healthcheckListTable = hBaseHealthIndicatorProperties.getHealthcheckListTables();
        // The property getter is expected to return a non-null list; an empty list skips the table
        // check.
        if (!healthcheckListTable.isEmpty()) {
            // la connexion active est partagée avec l'application : le contrôle ne la ferme pas
            try {
                handleHbaseTablesStatus(healthcheckListTable, builder, hbaseConnectionsConfig.getActiveConnection());
            } catch (Exception e) {
                LOGGER.warn("Exception lors du healthcheck de HBase", e);
                builder.down().withException(e);
            }
        } else {
            builder.withDetail("warning", "Aucune table à tester, veuillez renseigner la proriété sk.hbase.healthcheck-list-tables");
        }
    }

    /**
     * Marks UP first and lets any missing table switch the status to DOWN. A later table that
     * exists never restores UP, because the loop only ever calls down(). For tables a and b with b
     * missing, the details are a=UP and b=DOWN, and the status is DOWN. The Admin is closed by
     * try-with-resources, unlike the connection it came from.
     */
    private void handleHbaseTablesStatus(List<String> healthcheckListTable, Health.Builder builder, Connection connection) throws IOException {
        try (Admin admin = connection.getAdmin()) {
            builder.up();
            for (String table : healthcheckListTable) {
                if (admin.tableExists(TableName.valueOf(table))) {
                    builder.withDetail(table, "UP");
                } else {
                    builder.withDetail(table, "DOWN");
                    builder.down();
                }
            }
        }
    }

}
