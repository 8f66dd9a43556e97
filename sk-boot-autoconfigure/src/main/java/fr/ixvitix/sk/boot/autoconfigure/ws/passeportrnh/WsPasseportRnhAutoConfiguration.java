package fr.ixvitix.sk.boot.autoconfigure.ws.passeportrnh;

import fr.ixvitix.sk.starter.security.ws.passeport.rnh.DefaultPasseportRnhRepository;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.PPRNHServicePortType;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.spi.PasseportRnhRepository;

import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Passeport rnh auto configuration.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({DefaultPasseportRnhRepository.class})
@ConditionalOnProperty({"sk.service.rest-passeport-rnh.url"})
public class WsPasseportRnhAutoConfiguration {

    /**
     * PPRNH Service port type ws pprnh service port type.
     *
     * @param bus        SpringBus
     * @param addressRnh addressRnh
     * @return the ws pprnh service port type
     */
    @Bean
    PPRNHServicePortType wsPPRNHServicePortType(final SpringBus bus, @Value("${sk.service.rest-passeport-rnh.url}") final String addressRnh) {
        // The proxy is built on the shared SpringBus, so features and interceptors registered on
        // that bus also apply to these calls.
        final JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setBus(bus);

        factory.setServiceClass(PPRNHServicePortType.class);

        factory.setAddress(addressRnh);
        // Selects the SOAP 1.2 over HTTP binding, so requests are sent as SOAP 1.2 rather than
        // 1.1.
        factory.setBindingId(BINDING_ID);

        // create() returns a proxy implementing the service class set above, which is why the cast
        // holds.
        return (PPRNHServicePortType) factory.create();
    }

    /**
     * Passeport rnh repository bean.
     *
     * @param wsPPRNHServicePortType ws PPRNH Service port type
     * @return the passeport rnh repository
     */
    @Bean
    public PasseportRnhRepository passeportRnhRepository(final PPRNHServicePortType wsPPRNHServicePortType) {
        return new DefaultPasseportRnhRepository(wsPPRNHServicePortType);
    }

    private static final String BINDING_ID = "http://www.w3.org/2003/05/soap/bindings/HTTP/";
}
