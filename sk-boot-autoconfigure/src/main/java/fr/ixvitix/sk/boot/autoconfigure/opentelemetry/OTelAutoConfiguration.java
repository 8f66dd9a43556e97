/*
 * Loads sk-open-telemetry.yml from the classpath as a property source and adds a tracing
 * interceptor to the CXF bus, but only when that file and the OpenTelemetry API are both present.
 * It is ordered after SoapCxfAutoConfiguration so that a SpringBus defined there is already known
 * when the bean condition is checked.
 */
package fr.ixvitix.sk.boot.autoconfigure.opentelemetry;

import fr.ixvitix.sk.boot.autoconfigure.soap.cxf.SoapCxfAutoConfiguration;
import fr.ixvitix.sk.starter.opentelemetry.instrumentation.apache.cxf.OTelSoapInterceptor;
import fr.ixvitix.sk.tools.YamlPropertySourceFactory;

import io.opentelemetry.api.OpenTelemetry;

import org.apache.cxf.bus.spring.SpringBus;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnResource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration(proxyBeanMethods = false)
@ConditionalOnResource(resources = "classpath:sk-open-telemetry.yml")
@ConditionalOnClass(OpenTelemetry.class)
@PropertySource(value = "classpath:sk-open-telemetry.yml", factory = YamlPropertySourceFactory.class)
@AutoConfigureAfter(SoapCxfAutoConfiguration.class)
public class OTelAutoConfiguration {

    /**
     * Created unless sk.otel.soap.cxf.interceptor.enabled is set to something other than true; an
     * absent property counts as enabled.
     */
    @Bean
    @ConditionalOnProperty(name = "sk.otel.soap.cxf.interceptor.enabled", havingValue = "true", matchIfMissing = true)
    @ConditionalOnBean(SpringBus.class)
    public OTelSoapInterceptor oTelSoapInterceptor(SpringBus bus) {
        OTelSoapInterceptor interceptor = new OTelSoapInterceptor();
        if (bus != null) {
            // Only the bus's outbound chain receives it.
            bus.getOutInterceptors().add(interceptor);
        }
        return interceptor;
    }

}
