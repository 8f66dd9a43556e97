/*
 * Declares the contract shared by client and server for the five Passeport RNH SOAP operations,
 * each taking one request object and returning one response object. Annotations on each method fix
 * the SOAPAction URN and the qualified element names of the request and response body, so JAX-WS
 * can turn a Java call into a SOAP message and back. The repository calls rechercherPmRnParId on
 * an injected instance, PPRNHV1 builds proxies of this type for the PPRNHService port, and
 * PPRNHServiceImpl implements it as an endpoint.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://www.cnamts.fr/securite/webservice/PasseportPublicationRNH/v1", name = "PPRNHServicePortType")
@XmlSeeAlso({
    // Pulls ObjectFactory into the JAXB context, so its element declarations for every request and
    // response are known when messages are marshalled and unmarshalled.
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PPRNHServicePortType {


    /**
     * 
     * @param request
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherRnParIdResponse
     */
    @WebMethod(action = "urn:PasseportPublicationRNH:1:rechercherRnParId")
    @WebResult(name = "rechercherRnParIdResponseElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherRnParIdResponsePart")
    public RechercherRnParIdResponse rechercherRnParId(
        @WebParam(name = "rechercherRnParIdRequestElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherRnParIdRequestPart")
        RechercherRnParIdRequest request);

    /**
     * 
     * @param request
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmParSiteResponse
     */
    @WebMethod(action = "urn:PasseportPublicationRNH:1:rechercherPmParSite")
    @WebResult(name = "rechercherPmParSiteResponseElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherPmParSiteResponsePart")
    public RechercherPmParSiteResponse rechercherPmParSite(
        @WebParam(name = "rechercherPmParSiteRequestElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherPmParSiteRequestPart")
        RechercherPmParSiteRequest request);

    /**
     * 
     * @param request
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmRnParIdResponse
     */
    @WebMethod(action = "urn:PasseportPublicationRNH:1:rechercherPmRnParId")
    @WebResult(name = "rechercherPmRnParIdResponseElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherPmRnParIdResponsePart")
    public RechercherPmRnParIdResponse rechercherPmRnParId(
        @WebParam(name = "rechercherPmRnParIdRequestElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherPmRnParIdRequestPart")
        RechercherPmRnParIdRequest request);

    /**
     * 
     * @param request
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherRnParPmResponse
     */
    @WebMethod(action = "urn:PasseportPublicationRNH:1:rechercherRnParPm")
    @WebResult(name = "rechercherRnParPmResponseElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherRnParPmResponsePart")
    public RechercherRnParPmResponse rechercherRnParPm(
        @WebParam(name = "rechercherRnParPmRequestElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherRnParPmRequestPart")
        RechercherRnParPmRequest request);

    /**
     * 
     * @param request
     * @return
     *     returns fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmParIdResponse
     */
    @WebMethod(action = "urn:PasseportPublicationRNH:1:rechercherPmParId")
    @WebResult(name = "rechercherPmParIdResponseElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherPmParIdResponsePart")
    public RechercherPmParIdResponse rechercherPmParId(
        @WebParam(name = "rechercherPmParIdRequestElement", targetNamespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", partName = "rechercherPmParIdRequestPart")
        RechercherPmParIdRequest request);

}
