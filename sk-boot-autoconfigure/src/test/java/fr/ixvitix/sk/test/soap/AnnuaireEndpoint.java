/*
 * Implements the SOAP service. Some keys make lire throw a chosen exception, so tests can see the
 * fault each one becomes, "trace" returns the incoming traceparent HTTP header, and any other key
 * returns "valeur " followed by the key. The nested Publication configuration publishes an
 * instance on the CXF bus under /annuaire, with SOAP 1.2 and WS-Addressing.
 */
package fr.ixvitix.sk.test.soap;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.validation.ConstraintViolationException;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.ws.addressing.WSAddressingFeature;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.security.access.AccessDeniedException;

/**
 * Implémentation publiée en SOAP 1.2 avec WS-Addressing sous /services/annuaire
 */
@WebService(endpointInterface = "fr.ixvitix.sk.test.soap.Annuaire", targetNamespace = "http://test.sk.ixvitix.fr/annuaire")
public class AnnuaireEndpoint implements Annuaire {

    /**
     * The JAX-WS runtime injects the per-request context. Only the "trace" case reads it.
     */
    @Resource
    private WebServiceContext context;

    @Override
    @SuppressWarnings("unchecked")
    public String lire(String cle) {
        // A switch on a String throws NullPointerException when cle is null. Any key not listed,
        // such as "abc", returns "valeur abc".
        switch (cle) {
            case "etat":
                throw new IllegalStateException("état incohérent");
            case "absent":
                throw new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE);
            case "invalide":
                // A validation exception with a message but an empty set of violations.
                throw new ConstraintViolationException("nom trop long", Set.of());
            case "refuse":
                throw new AccessDeniedException("refusé");
            case "doublon":
                throw new DuplicateKeyException("doublon");
            case "integrite":
                throw new DataIntegrityViolationException("nom non renseigné");
            case "trace":
                // The HTTP headers come back as a map from name to a list of values. The cast is
                // unchecked, hence the annotation. String.valueOf gives "null" when there is no
                // traceparent, and otherwise the list's toString, such as "[value]".
                Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
                return String.valueOf(headers.get("traceparent"));
            default:
                return "valeur " + cle;
        }
    }

    @Configuration(proxyBeanMethods = false)
    static class Publication {
        @Bean
        EndpointImpl annuaireEndpoint(Bus bus) {
            EndpointImpl endpoint = new EndpointImpl(bus, new AnnuaireEndpoint());
            endpoint.setBindingUri(SOAPBinding.SOAP12HTTP_BINDING);
            endpoint.getFeatures().add(new WSAddressingFeature());
            // Published at /annuaire relative to CXF. The client in AnnuaireClientController
            // reaches it at /services/annuaire.
            endpoint.publish("/annuaire");
            return endpoint;
        }
    }
}
