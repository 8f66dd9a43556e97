/*
 * Builds instances of the generated request, response and nested types for JAXB, and wraps each of
 * the five request and response pairs in a JAXBElement named after its message element. Each QName
 * constant pairs the shared message namespace with one element name, and the matching
 * @XmlElementDecl method repeats that same pair, so JAXB can map an element name found in XML back
 * to the method and class that produce it. The port type interface lists this class in
 * @XmlSeeAlso, which is how these declarations enter the JAXB context used for the SOAP calls.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _RechercherPmRnParIdRequestElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherPmRnParIdRequestElement");
    private static final QName _RechercherPmRnParIdResponseElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherPmRnParIdResponseElement");
    private static final QName _RechercherRnParIdRequestElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherRnParIdRequestElement");
    private static final QName _RechercherRnParIdResponseElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherRnParIdResponseElement");
    private static final QName _RechercherPmParIdRequestElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherPmParIdRequestElement");
    private static final QName _RechercherPmParIdResponseElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherPmParIdResponseElement");
    private static final QName _RechercherRnParPmRequestElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherRnParPmRequestElement");
    private static final QName _RechercherRnParPmResponseElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherRnParPmResponseElement");
    private static final QName _RechercherPmParSiteRequestElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherPmParSiteRequestElement");
    private static final QName _RechercherPmParSiteResponseElement_QNAME = new QName("http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", "rechercherPmParSiteResponseElement");

    /**
     * JAXB instantiates the registry through a public no-argument constructor; the class keeps no
     * state, so any instance serves.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method returns a fresh, empty object with no fields set; callers fill in fields
     * afterwards, and list properties on the nested types are created lazily by their getters.
     */
    public RechercherPmRnParIdRequest createRechercherPmRnParIdRequest() {
        return new RechercherPmRnParIdRequest();
    }

    public RechercherPmRnParIdResponse createRechercherPmRnParIdResponse() {
        return new RechercherPmRnParIdResponse();
    }

    public RechercherRnParIdRequest createRechercherRnParIdRequest() {
        return new RechercherRnParIdRequest();
    }

    public RechercherRnParIdResponse createRechercherRnParIdResponse() {
        return new RechercherRnParIdResponse();
    }

    public RechercherPmParIdRequest createRechercherPmParIdRequest() {
        return new RechercherPmParIdRequest();
    }

    public RechercherPmParIdResponse createRechercherPmParIdResponse() {
        return new RechercherPmParIdResponse();
    }

    public RechercherRnParPmRequest createRechercherRnParPmRequest() {
        return new RechercherRnParPmRequest();
    }

    public RechercherRnParPmResponse createRechercherRnParPmResponse() {
        return new RechercherRnParPmResponse();
    }

    public RechercherPmParSiteRequest createRechercherPmParSiteRequest() {
        return new RechercherPmParSiteRequest();
    }

    public RechercherPmParSiteResponse createRechercherPmParSiteResponse() {
        return new RechercherPmParSiteResponse();
    }

    /**
     * The nested types from here on have no element declaration in this class, so JAXB handles
     * them only as content inside other elements, never as a message body of their own.
     */
    public PerimetreType createPerimetreType() {
        return new PerimetreType();
    }

    public RoleNationalType createRoleNationalType() {
        return new RoleNationalType();
    }

    public RoleNationalLightType createRoleNationalLightType() {
        return new RoleNationalLightType();
    }

    public ProfilMetierType createProfilMetierType() {
        return new ProfilMetierType();
    }

    public ProfilMetierLightType createProfilMetierLightType() {
        return new ProfilMetierLightType();
    }

    public ProfilAppliType createProfilAppliType() {
        return new ProfilAppliType();
    }

    /**
     * Wraps a request in its rechercherPmRnParIdRequestElement element, the message type the
     * repository sends; the null scope argument is what every declaration in this class passes.
     */
    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherPmRnParIdRequestElement")
    public JAXBElement<RechercherPmRnParIdRequest> createRechercherPmRnParIdRequestElement(RechercherPmRnParIdRequest value) {
        return new JAXBElement<RechercherPmRnParIdRequest>(_RechercherPmRnParIdRequestElement_QNAME, RechercherPmRnParIdRequest.class, null, value);
    }

    /**
     * Response counterpart of the method above: the element name and QName constant differ only in
     * Request versus Response.
     */
    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherPmRnParIdResponseElement")
    public JAXBElement<RechercherPmRnParIdResponse> createRechercherPmRnParIdResponseElement(RechercherPmRnParIdResponse value) {
        return new JAXBElement<RechercherPmRnParIdResponse>(_RechercherPmRnParIdResponseElement_QNAME, RechercherPmRnParIdResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherRnParIdRequestElement")
    public JAXBElement<RechercherRnParIdRequest> createRechercherRnParIdRequestElement(RechercherRnParIdRequest value) {
        return new JAXBElement<RechercherRnParIdRequest>(_RechercherRnParIdRequestElement_QNAME, RechercherRnParIdRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherRnParIdResponseElement")
    public JAXBElement<RechercherRnParIdResponse> createRechercherRnParIdResponseElement(RechercherRnParIdResponse value) {
        return new JAXBElement<RechercherRnParIdResponse>(_RechercherRnParIdResponseElement_QNAME, RechercherRnParIdResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherPmParIdRequestElement")
    public JAXBElement<RechercherPmParIdRequest> createRechercherPmParIdRequestElement(RechercherPmParIdRequest value) {
        return new JAXBElement<RechercherPmParIdRequest>(_RechercherPmParIdRequestElement_QNAME, RechercherPmParIdRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherPmParIdResponseElement")
    public JAXBElement<RechercherPmParIdResponse> createRechercherPmParIdResponseElement(RechercherPmParIdResponse value) {
        return new JAXBElement<RechercherPmParIdResponse>(_RechercherPmParIdResponseElement_QNAME, RechercherPmParIdResponse.class, null, value);
    }

    /**
     * The rechercherRnParPm and rechercherPmParSite pairs follow the same pattern, each with its
     * own QName constant.
     */
    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherRnParPmRequestElement")
    public JAXBElement<RechercherRnParPmRequest> createRechercherRnParPmRequestElement(RechercherRnParPmRequest value) {
        return new JAXBElement<RechercherRnParPmRequest>(_RechercherRnParPmRequestElement_QNAME, RechercherRnParPmRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherRnParPmResponseElement")
    public JAXBElement<RechercherRnParPmResponse> createRechercherRnParPmResponseElement(RechercherRnParPmResponse value) {
        return new JAXBElement<RechercherRnParPmResponse>(_RechercherRnParPmResponseElement_QNAME, RechercherRnParPmResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherPmParSiteRequestElement")
    public JAXBElement<RechercherPmParSiteRequest> createRechercherPmParSiteRequestElement(RechercherPmParSiteRequest value) {
        return new JAXBElement<RechercherPmParSiteRequest>(_RechercherPmParSiteRequestElement_QNAME, RechercherPmParSiteRequest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1", name = "rechercherPmParSiteResponseElement")
    public JAXBElement<RechercherPmParSiteResponse> createRechercherPmParSiteResponseElement(RechercherPmParSiteResponse value) {
        return new JAXBElement<RechercherPmParSiteResponse>(_RechercherPmParSiteResponseElement_QNAME, RechercherPmParSiteResponse.class, null, value);
    }

}
