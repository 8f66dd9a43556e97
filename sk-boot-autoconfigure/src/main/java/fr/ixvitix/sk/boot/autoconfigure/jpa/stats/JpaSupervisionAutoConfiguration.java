/*
 * Registers SQL execution statistics beans when a DataSource bean exists and
 * sk.jpa.supervision.stats.enabled is "true". One SqlExecutionHistory is shared: the query
 * execution listener is built around it, and the scheduled task receives the same instance.
 * @EnableScheduling lets the task's scheduled methods run. Every bean backs off when the
 * application defines its own of that type.
 */
package fr.ixvitix.sk.boot.autoconfigure.jpa.stats;

import fr.ixvitix.sk.starter.jpa.stats.DatasourceProxyQueryExecutionListener;
import fr.ixvitix.sk.starter.jpa.stats.JpaSupervisionScheduledTask;
import fr.ixvitix.sk.starter.jpa.stats.conf.DataSourceProxyListenerConfig;
import fr.ixvitix.sk.starter.jpa.stats.objects.SqlExecutionHistory;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.data.jpa.JpaRepositoriesAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration(proxyBeanMethods = false)

@ConditionalOnBean(DataSource.class)
@ConditionalOnProperty(value = "sk.jpa.supervision.stats.enabled", havingValue = "true")
@AutoConfigureAfter(JpaRepositoriesAutoConfiguration.class)
@EnableConfigurationProperties(JpaSupervisionStatsProperties.class)
@EnableScheduling
public class JpaSupervisionAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public SqlExecutionHistory sqlExecutionHistory() {
	return new SqlExecutionHistory();
    }

    @Bean
    @ConditionalOnMissingBean
    public DatasourceProxyQueryExecutionListener datasourceProxyQueryExecutionListener(SqlExecutionHistory sqlExecutionHistory) {
	// The listener gets the shared history so that recorded executions reach the same object the
	// scheduled task reads.
	return new DatasourceProxyQueryExecutionListener(sqlExecutionHistory);
    }

    @Bean
    @ConditionalOnMissingBean
    public DataSourceProxyListenerConfig dataSourceProxyListenerConfig(SqlExecutionHistory sqlExecutionHistory, DatasourceProxyQueryExecutionListener datasourceProxyQueryExecutionListener, JpaSupervisionStatsProperties jpaSupervisionStatsProperties) {
	// isEnabled() is always true whenever this configuration is active, since the class condition
	// requires that same property to be "true".
	return new DataSourceProxyListenerConfig(datasourceProxyQueryExecutionListener, jpaSupervisionStatsProperties.isEnabled());
    }

    @Bean
    @ConditionalOnMissingBean
    public JpaSupervisionScheduledTask jpaSupervisionScheduledTask(SqlExecutionHistory sqlExecutionHistory, JpaSupervisionStatsProperties jpaSupervisionStatsProperties) {
	// The interval is in milliseconds and defaults to 50000, that is 50 seconds, when not
	// configured.
	return new JpaSupervisionScheduledTask(sqlExecutionHistory, jpaSupervisionStatsProperties.isEnabled(), jpaSupervisionStatsProperties.getIntervalleAffichageMS());
    }
}
