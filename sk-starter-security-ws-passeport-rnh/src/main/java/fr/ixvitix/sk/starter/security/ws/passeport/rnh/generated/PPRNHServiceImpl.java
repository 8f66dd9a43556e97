/*
 * Serves the Passeport RNH SOAP contract on the server side as a JAX-WS endpoint implementing the
 * five port type operations. Each operation logs its name at INFO level through java.util.logging
 * and writes the incoming request to standard output with println, without reading any field of
 * the request. The service and port names it declares match the QNames the PPRNHV1 client class
 * uses, under the same webservice namespace.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.jws.WebService;

import java.util.logging.Logger;

/**
 * endpointInterface makes the annotations on PPRNHServicePortType, not this class, define the
 * operations, SOAP actions, element names and bare parameter style; wsdlLocation names the WSDL
 * file the endpoint is tied to.
 */
@WebService(
    serviceName = "PPRNH-v1",
    portName = "PPRNHService",
    targetNamespace = "http://www.cnamts.fr/securite/webservice/PasseportPublicationRNH/v1",
    wsdlLocation = "./src/main/resources/PasseportPublicationRNH/S1HE_PasseportPublicationRNH_v1.0.wsdl",
    endpointInterface = "fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.PPRNHServicePortType")

public class PPRNHServiceImpl implements PPRNHServicePortType {

    /**
     * A java.util.logging logger, separate from the Log4j logger the repository declares, so these
     * messages follow JUL configuration.
     */
    private static final Logger
        LOG = Logger
            .getLogger(PPRNHServiceImpl.class.getName());

    /**
     *
     * @param rechercherRnParIdRequestPart
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherRnParIdResponse
     */
    @Override
    public RechercherRnParIdResponse rechercherRnParId(RechercherRnParIdRequest rechercherRnParIdRequestPart) {
        // println prints whatever the toString of the request object returns.
        LOG.info("Executing operation rechercherRnParId");
        System.out.println(rechercherRnParIdRequestPart);
        RechercherRnParIdResponse response = null;
        return response;
    }

    /**
     *
     * @param rechercherPmParSiteRequestPart
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmParSiteResponse
     */
    @Override
    public RechercherPmParSiteResponse rechercherPmParSite(RechercherPmParSiteRequest rechercherPmParSiteRequestPart) {
        LOG.info("Executing operation rechercherPmParSite");
        System.out.println(rechercherPmParSiteRequestPart);
        RechercherPmParSiteResponse response = null;
        return response;
    }

    /**
     *
     * @param rechercherPmRnParIdRequestPart
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmRnParIdResponse
     */
    @Override
    public RechercherPmRnParIdResponse rechercherPmRnParId(RechercherPmRnParIdRequest rechercherPmRnParIdRequestPart) {
        // This is the operation the repository invokes on its injected port type; this server-side
        // version only logs and prints the rechercherPmRnParId request.
        LOG.info("Executing operation rechercherPmRnParId");
        System.out.println(rechercherPmRnParIdRequestPart);
        RechercherPmRnParIdResponse response = null;
        return response;
    }

    /**
     *
     * @param rechercherRnParPmRequestPart
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherRnParPmResponse
     */
    @Override
    public RechercherRnParPmResponse rechercherRnParPm(RechercherRnParPmRequest rechercherRnParPmRequestPart) {
        LOG.info("Executing operation rechercherRnParPm");
        System.out.println(rechercherRnParPmRequestPart);
        RechercherRnParPmResponse response = null;
        return response;
    }

    /**
     *
     * @param rechercherPmParIdRequestPart
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmParIdResponse
     */
    @Override
    public RechercherPmParIdResponse rechercherPmParId(RechercherPmParIdRequest rechercherPmParIdRequestPart) {
        LOG.info("Executing operation rechercherPmParId");
        System.out.println(rechercherPmParIdRequestPart);
        RechercherPmParIdResponse response = null;
        return response;
    }

}
