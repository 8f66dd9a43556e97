package fr.ixvitix.sk.boot.autoconfigure.soap.cxf;

import fr.ixvitix.sk.starter.soap.exception.CnamInteropSoapException;
import fr.ixvitix.sk.starter.soap.fault.CnamInteropSoapInInterceptor;

import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.ext.logging.LoggingFeature;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration permettant d'exposer le service SOAP.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({SpringBus.class, CnamInteropSoapException.class})
@EnableConfigurationProperties(SoapCxfProperties.class)
@AutoConfigureAfter(name = "CxfAutoConfiguration")
public class SoapCxfAutoConfiguration {

    /**
     * Expose le bus CXF.
     *
     * @return SpringBus CXF
     */
    @Bean(name = "cxf", destroyMethod = "shutdown")
    @ConditionalOnMissingBean
    public SpringBus cxfBus() {
        // Registered under the name cxf, and shut down when the context closes. It is skipped
        // whenever any SpringBus bean already exists.
        return new SpringBus();
    }

    /**
     * Si la propriété sk.soap.cxf.logging.enabled est à true et si aucune instance n'est déclarée, on expose un bean de type LoggingFeature.
     *
     * @param props la configurationProperties
     * @param bus   SpringBus
     * @return LoggingFeature
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sk.soap.cxf.logging.enabled", havingValue = "true")
    public LoggingFeature loggingFeature(SoapCxfProperties props, SpringBus bus) {
        // Pretty and verbose come from the sk.soap.cxf.logging properties. They are set before
        // initialize(bus) so the feature is configured before it is applied to the bus.
        LoggingFeature loggingFeature = new LoggingFeature();
        loggingFeature.setPrettyLogging(props.getLogging().isPretty());
        loggingFeature.setVerbose(props.getLogging().isVerbose());
        loggingFeature.initialize(bus);
        if (bus != null) {
            // This also lists the feature among the bus features, not only as a Spring bean.
            bus.getFeatures().add(loggingFeature);
        }
        return loggingFeature;
    }

    /**
     * Enregistre l'intercepteur des exceptions soap sur le bus CXF si spring dispose d'un bus de type SpringBus.
     * <p>
     * Si la propriété sk.soap.cxf.interceptors.fault.in-enabled est à true (valeur par défaut),
     * alors on expose un bean de type {@link CnamInteropSoapInInterceptor}.
     *
     * @param bus le bus de CXF
     * @return l'intercepteur ajouté au bus CXF
     */
    @Bean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.in-enabled", havingValue = "true", matchIfMissing = true)
    public CnamInteropSoapInInterceptor cnamInteropSoapInInterceptor(SpringBus bus) {
        // This bean has no missing-bean condition. It exists by default and disappears only when
        // the property is set to a value other than true.
        CnamInteropSoapInInterceptor interceptor = new CnamInteropSoapInInterceptor();
        if (bus != null) {
            // It is added to the in-fault chain, so it runs while incoming faults are processed,
            // not on normal messages.
            bus.getInFaultInterceptors().add(interceptor);
        }
        return interceptor;
    }
}
