/*
 * Wraps beans as the container creates them, so that SQL statistics can be gathered, but only when
 * the enabled flag is true; otherwise every bean is returned unchanged. Each DataSource bean is
 * replaced, before initialization, by a datasource-proxy proxy that reports every executed query
 * to the listener. Each Spring Data Repository bean is replaced, after initialization, by an
 * AspectJ proxy carrying JpaSupervisionAdvice. That advice stores the calling repository type and
 * method in thread-locals, which the listener reads while the call runs.
 */
package fr.ixvitix.sk.starter.jpa.stats.conf;

import fr.ixvitix.sk.starter.jpa.stats.DatasourceProxyQueryExecutionListener;

import java.util.Objects;

import javax.sql.DataSource;

import net.ttddyy.dsproxy.listener.QueryExecutionListener;
import net.ttddyy.dsproxy.support.ProxyDataSourceBuilder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.data.repository.Repository;

public class DataSourceProxyListenerConfig implements BeanPostProcessor {

    private static final Logger LOG = LogManager.getLogger();
    /**
     * The same listener instance is attached to every proxied DataSource, so all of them feed one
     * history.
     */
    private QueryExecutionListener queryListener;
    /**
     * Stays null until the first bean is post-processed after initialization with the flag
     * enabled.
     */
    private JpaSupervisionAdvice repositoryAdvice;
    private boolean enabled;

    public DataSourceProxyListenerConfig(DatasourceProxyQueryExecutionListener datasourceProxyQueryExecutionListener, boolean enabled) {

        this.enabled = enabled;
        this.queryListener = datasourceProxyQueryExecutionListener;
    }

    /**
     * Avant l'initialisation du bean : ici Proxy DataSource
     *
     * @param bean
     * @param beanName
     * @return Object
     * @throws BeansException
     */
    @Override
    public Object postProcessBeforeInitialization(final Object bean, final String beanName) throws BeansException {

        if (enabled) {
            if (bean instanceof DataSource) {
                LOG.debug("Proxifier DataSource par un ProxyDataSource. Le nom du bean est  " + beanName);
                // The proxy is named after the bean and formats its query logs on several lines.
                return ProxyDataSourceBuilder
                        .create((DataSource) bean)
                        .name(beanName)
                        .multiline()
                        .listener(this.queryListener)
                        .build();
            }
        }
        return bean;
    }

    /**
     * Après l'initialisation du bean : ici JpaSupervisionAdvice
     *
     * @param bean
     * @param beanName
     * @return Object
     * @throws BeansException
     */
    @Override
    public Object postProcessAfterInitialization(final Object bean, final String beanName) throws BeansException {

        if (enabled) {

            // Created once, lazily; every repository proxy then shares this single advice
            // instance.
            if (Objects.isNull(repositoryAdvice)) {
                this.repositoryAdvice = new JpaSupervisionAdvice();
            }

            // Only Repository implementations are proxied; any other bean falls through and is
            // returned as is.
            if (bean instanceof Repository) {
                AspectJProxyFactory factory = new AspectJProxyFactory(bean);
                factory.addAspect(repositoryAdvice);
                return factory.getProxy();
            }
        }
        return bean;
    }
}
