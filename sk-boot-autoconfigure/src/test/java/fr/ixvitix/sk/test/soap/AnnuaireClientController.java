/*
 * Forwards GET /rest/annuaire/{cle} to the SOAP service on this same server through a CXF JAX-WS
 * proxy. The proxy is built with the same SOAP 1.2 binding and WS-Addressing feature that
 * AnnuaireEndpoint is published with.
 */
package fr.ixvitix.sk.test.soap;

import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.ws.addressing.WSAddressingFeature;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * Contrôleur REST d'une application qui appelle le service SOAP avec un client CXF
 */
@RestController
public class AnnuaireClientController {

    private final Bus bus;
    private final Environment environment;

    public AnnuaireClientController(Bus bus, Environment environment) {
        this.bus = bus;
        this.environment = environment;
    }

    /**
     * Builds a new proxy on every call. The address joins the running port read from
     * local.server.port with /services/annuaire. The binding and feature mirror those set in
     * AnnuaireEndpoint.Publication.
     */
    public Annuaire client() {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setBus(bus);
        factory.setServiceClass(Annuaire.class);
        factory.setBindingId(SOAPBinding.SOAP12HTTP_BINDING);
        factory.getFeatures().add(new WSAddressingFeature());
        factory.setAddress("http://localhost:" + environment.getProperty("local.server.port") + "/services/annuaire");
        return (Annuaire) factory.create();
    }

    @GetMapping("/rest/annuaire/{cle}")
    public String lire(@PathVariable String cle) {
        // JAX-WS raises a fault returned by the endpoint as an exception from this proxy call, so
        // it continues through the REST error handling.
        return client().lire(cle);
    }
}
