/*
 * Inspects inbound CXF messages after service invocation and, when the stored exception is a
 * SoapFault that meets the interoperable shape, replaces it with a CnamInteropSoapException. It
 * first validates the fault code, subcode and reason, then looks for the first siram:Erreur
 * element in the fault detail. When that element is found, it also validates the element's text
 * and its code and severity attributes. A fault that fails any check is left untouched. The
 * original fault becomes the cause of the new exception, and the private Content class holds the
 * extracted values with the attributes copied into a map keyed by local name.
 */
package fr.ixvitix.sk.starter.soap.fault;

import fr.ixvitix.sk.starter.soap.exception.CnamInteropSoapException;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.Soap12;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.phase.Phase;
import org.springframework.util.StringUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Replaces an interoperable SOAP fault by a {@link CnamInteropSoapException}.
 * <br>
 * <pre>
 * {@code
 * <soap:Envelope xmlns:soap="http://www.w3.org/2003/05/soap-envelope" xmlns:siram="urn:siram">
 * <soap:Header>
 *   <wsse:Security xmlns:wsse="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd" xmlns:wsu="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd">
 *     <wsse:UsernameToken wsu:Id="UsernameToken-xxx">
 *       <wsse:Username>xxx</wsse:Username>
 *       <wsse:Password>xxx</wsse:Password>
 *     </wsse:UsernameToken>
 *   </wsse:Security>
 * </soap:Header>
 * <soap:Body>
 *   <soap:Fault>
 *     <soap:Code>
 *       <soap:Value>soap:Sender</soap:Value>
 *       <soap:Subcode>
 *         <soap:Value>Identite / Rapprochement / Traits Hors Population</soap:Value>
 *       </soap:Subcode>
 *     </soap:Code>
 *     <soap:Reason>
 *       <soap:Text xml:lang="fr">Les traits propos?s ne correspondent ? aucun patient recevable dans l'application appelante.</soap:Text>
 *     </soap:Reason>
 *     <soap:Detail>
 *       <siram:Erreur code="AibSIRAM_010" severite="erreur" messageID="26fe5e60-.9e0bc78242c8">Les traits propos?s ne correspondent ? aucun patient recevable dans l'application appelante.</siram:Erreur>
 *     </soap:Detail>
 *   </soap:Fault>
 * </soap:Body>
 * </soap:Envelope>
 * }
 * </pre>
 *
 * This interceptor can be added 
 * <pre>
 * {@code 
 * @Bean
 * Endpoint mainEndpoint(Bus bus, XXXImplService helloWorldPort) {
 *     ...
 *     endpoint.getInInterceptors().add(new CnamInteropSoapInInterceptor());
 *     ...
 * }
 * }
 * </pre>
 */
public class CnamInteropSoapInInterceptor extends AbstractSoapInterceptor {

    @Inject
    public CnamInteropSoapInInterceptor() {
        // Running in POST_INVOKE means the message already holds any fault raised by the call,
        // stored as its Exception content.
        super(Phase.POST_INVOKE);
    }

    /**
     * Handles a message.
     * <br/>
     * @param message to be handled
     */
    @Override
    public void handleMessage(SoapMessage message) {

        // Any message without a SoapFault exception, including one with no exception at all,
        // passes through unchanged.
        if (!(message.getContent(Exception.class) instanceof SoapFault)) return;
        SoapFault soapFault = (SoapFault) message.getContent(Exception.class);

        QName faultCode = soapFault.getFaultCode();
        QName subcode = soapFault.getSubCode();
        String reason = soapFault.getReason();

        // A fault that fails the header checks keeps its original SoapFault, so callers see the
        // raw fault instead of the interop exception.
        if (!isInteropCompliant(faultCode, subcode, reason)) return;

        Node siramErreur = extractSiramErreur(soapFault);
        String erreurText =  null;
        NamedNodeMap erreurAttributes = null;
        // A missing detail entry is accepted; the content then has null text and an empty
        // attribute map, so erreurCode() returns null.
        if (siramErreur != null) {
            erreurText =  siramErreur.getTextContent();
            erreurAttributes = siramErreur.getAttributes();
            // When the entry is present but lacks a code, text or valid severity, the whole fault
            // is left as it was.
            if (!isInteropCompliant(erreurText, erreurAttributes)) return;
        }

        // FaultCode.valueOf cannot throw here because the local part was already matched against
        // the enum names.
        CnamInteropSoapFaultContent content = new Content(
                SoapFaultContent.FaultCode.valueOf(faultCode.getLocalPart()),
                subcode.getLocalPart(),
                reason,
                erreurText,
                erreurAttributes
        );
        CnamInteropSoapException exception =
                new CnamInteropSoapException(content, soapFault);
        // The new exception replaces the SoapFault as the message's Exception content, and the
        // original fault stays reachable as its cause.
        message.setContent(Exception.class, exception);
    }

    /**
     * Only the first matching element is used. The result is null when the fault has no detail or
     * no Erreur element in urn:siram.
     */
    private Node extractSiramErreur(SoapFault soapFault) {
        return Optional.ofNullable(soapFault.getDetail())
                .map(det -> det.getElementsByTagNameNS(
                                        CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_NS,
                                        CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_NAME)
                )
                .filter(nodes -> nodes.getLength() > 0)
                .map(nodes -> nodes.item(0))
                .orElse(null);
    }

    /**
     * Requires a fault code whose local part is exactly Sender or Receiver, a non-empty subcode in
     * the SOAP 1.2 envelope namespace, and a reason that is non-empty and not the literal "Invalid
     * SOAP fault content".
     */
    private boolean isInteropCompliant(QName faultCode, QName subcode, String reason) {
        return faultCode != null  && !StringUtils.isEmpty(faultCode.getLocalPart()) &&
                Stream.of(SoapFaultContent.FaultCode.values()).anyMatch(code -> code.name().equals(faultCode.getLocalPart())) &&
                subcode != null && !StringUtils.isEmpty(subcode.getLocalPart()) && Soap12.SOAP_NAMESPACE.equals(subcode.getNamespaceURI()) &&
                !StringUtils.isEmpty(reason) && !"Invalid SOAP fault content".equals(reason);
    }

    /**
     * Both code and text must contain non-whitespace characters. For example, severite="fatale"
     * passes, while a missing or "Fatale" severity fails because Severite.of returns null.
     */
    private boolean isInteropCompliant(String erreurText, NamedNodeMap erreurAttributes) {
        String erreurCode = getAttributeValue(erreurAttributes, CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_CODE);
        String erreurSeverite = getAttributeValue(erreurAttributes, CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_SEVERITE);
        return StringUtils.hasText(erreurCode) && StringUtils.hasText(erreurText) &&
                CnamInteropSoapFaultContent.Severite.of(erreurSeverite) != null;
    }

    /**
     * Returns null when the attribute map is null or has no attribute of that name.
     */
    private String getAttributeValue(NamedNodeMap attributes, String namedItem) {

        return  Optional.ofNullable(attributes)
                .map(attrs -> attrs.getNamedItem(namedItem))
                .map(Node::getNodeValue)
                .orElse(null);
    }


    /**
     * Immutable value holder for the extracted fault fields; reasonLang comes from the interface
     * default.
     */
    private static class Content implements CnamInteropSoapFaultContent {

        private final FaultCode faultCode;
        private final String faultSubcode;
        private final String reasonText;
        private final String detailEntryText;
        private final Map<String, String> detailEntryAttributes;

        protected Content(FaultCode faultCode,
                          String faultSubcode, String reasonText,
                          String detailEntryText, NamedNodeMap attributes) {
            this.faultCode = faultCode;
            this.faultSubcode = faultSubcode;
            this.reasonText = reasonText;
            this.detailEntryText = detailEntryText;
            this.detailEntryAttributes = toMap(attributes);
        }

        @Override
        public FaultCode faultCode() {
            return faultCode;
        }

        @Override
        public String faultSubcode() {
            return faultSubcode;
        }

        @Override
        public String reasonText() {
            return reasonText;
        }

        @Override
        public String detailEntryText() {
            return detailEntryText;
        }

        @Override
        public Map<String, String> detailEntryAttributes() {
            return detailEntryAttributes;
        }

        /**
         * A null attribute list gives an empty map, never null. Keys are local names, so
         * siram-prefixed or unprefixed attributes both land under "code", "severite" and so on.
         */
        private Map<String, String> toMap(NamedNodeMap attributes) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0 ; attributes != null && i < attributes.getLength() ; i++) {
                map.put(attributes.item(i).getLocalName(), attributes.item(i).getNodeValue());
            }
            return map;
        }
    }
}
