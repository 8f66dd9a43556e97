/*
 * Builds the HBase client beans when both the HBase Connection class and the Hadoop Configuration
 * class are on the classpath and sk.hbase.zookeeper.quorum is set. HBaseConnectionsConfig is built
 * from the bound HBaseProperties and the connection factory wrapper bean. The nested health
 * configuration is evaluated only when these outer conditions pass, and it reuses the same
 * connections config and properties.
 */
package fr.ixvitix.sk.boot.autoconfigure.hbase;

import fr.ixvitix.sk.starter.actuator.hbase.HBaseHealthIndicator;
import fr.ixvitix.sk.starter.actuator.hbase.HBaseHealthIndicatorProperties;
import fr.ixvitix.sk.starter.hbase.config.HBaseConnectionFactoryWrapper;
import fr.ixvitix.sk.starter.hbase.config.HBaseConnectionsConfig;
import fr.ixvitix.sk.starter.hbase.config.HBaseProperties;

import org.apache.hadoop.hbase.client.Connection;
import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Auto-configuration Spring Boot permettant de configurer HBase en initialisant le contexte de persistance et les
 * clients HBase.
 * Cette AutoConfiguration est active seulement si les classes {@link org.apache.hadoop.hbase.client.Connection}
 * et {@link org.apache.hadoop.conf.Configuration} sont disponible dans le classpath et si la propriété
 * <code>sk.hbase.zookeeper.quorum</code> n'est pas null.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({Connection.class, org.apache.hadoop.conf.Configuration.class})
@ConditionalOnProperty({"sk.hbase.zookeeper.quorum"})
@EnableConfigurationProperties(HBaseProperties.class)
public class HBaseConnectionAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public HBaseConnectionFactoryWrapper connectionFactoryWrapper() {
        return new HBaseConnectionFactoryWrapper();
    }

    // Spring injects whichever HBaseConnectionFactoryWrapper bean exists, so an
    // application-supplied wrapper is used here in place of the default from
    // connectionFactoryWrapper.
    @Bean
    @ConditionalOnMissingBean
    public HBaseConnectionsConfig hbaseConnectionsConfig(HBaseProperties properties,
                                                         HBaseConnectionFactoryWrapper connectionFactoryWrapper) {
        return new HBaseConnectionsConfig(properties, connectionFactoryWrapper);
    }

    /**
     * Indicateur de santé HBase (management.health.hbase.enabled)
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass({HBaseHealthIndicator.class, ConditionalOnEnabledHealthIndicator.class})
    @ConditionalOnEnabledHealthIndicator("hbase")
    @EnableConfigurationProperties(HBaseHealthIndicatorProperties.class)
    static class HBaseHealthIndicatorConfiguration {

        // The condition checks the bean name rather than the type, so an HBaseHealthIndicator
        // registered under another name does not stop this one from being created.
        // @ConditionalOnEnabledHealthIndicator("hbase") reads management.health.hbase.enabled and
        // falls back to management.health.defaults.enabled when that property is unset.
        @Bean
        @ConditionalOnMissingBean(name = "hbaseHealthIndicator")
        public HBaseHealthIndicator hbaseHealthIndicator(HBaseHealthIndicatorProperties healthIndicatorProperties,
                                                         HBaseConnectionsConfig hbaseConnectionsConfig, HBaseProperties properties) {
            // The HBaseConnectionsConfig injected here is the outer bean, or the application's own
            // bean of that type if one replaced it.
            return new HBaseHealthIndicator(healthIndicatorProperties, hbaseConnectionsConfig, properties);
        }
    }
}
