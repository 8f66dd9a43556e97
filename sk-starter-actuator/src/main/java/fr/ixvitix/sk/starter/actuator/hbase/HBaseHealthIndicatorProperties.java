package fr.ixvitix.sk.starter.actuator.hbase;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés de l'indicateur de santé HBase : les tables dont l'existence est vérifiée
 * ({@code sk.hbase.healthcheck-list-tables})
 */
@ConfigurationProperties(prefix = "sk.hbase")
public class HBaseHealthIndicatorProperties {

    /**
     * Defaults to an empty list so that doHealthCheck can call isEmpty() without a null check when
     * the property is not set.
     */
    private List<String> healthcheckListTables = new ArrayList<>();

    public List<String> getHealthcheckListTables() {
        return healthcheckListTables;
    }

    public void setHealthcheckListTables(List<String> healthcheckListTables) {
        this.healthcheckListTables = healthcheckListTables;
    }
}
