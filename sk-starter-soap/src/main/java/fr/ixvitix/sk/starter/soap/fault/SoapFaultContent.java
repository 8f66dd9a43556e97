package fr.ixvitix.sk.starter.soap.fault;

import java.util.Map;

public interface SoapFaultContent {

    /**
     * Only Sender and Receiver are modelled. The other SOAP 1.2 fault codes have no constant here.
     */
    enum FaultCode {
        Sender,
        Receiver
    }

    /**
     * soap:Code/Value, reduced of the soap namespace / prefix.
     * <pre>
     * {@code
     * <soap:Code>
     * <soap:Value>soap:Sender</soap:Value>
     * <soap:Subcode>
     * <soap:Value>Patient ou Appel inconnu</soap:Value>
     * </soap:Subcode>
     * </soap:Code>
     * }
     * </pre>
     * @return Fault Code
     */
    FaultCode faultCode();

    /**
     * soap:Subcode/Value
     * @return Fault subcode
     */
    String faultSubcode();

    /**
     * soap:Reason/Text/@xml:lang, or
     * <pre>
     * {@code
     * <soap:Body>
     *  <soap:Fault>
     *  <faultcode>S:Client</faultcode> 
     *  <faultstring xml:lang="fr">Invalid payload</faultstring>
     * }
     * </pre>
     * @return Lang attribute for the Reason Text
     */
    String reasonLang();

    /**
     * soap:Reason/Text
     * @return Reason Text
     */
    String reasonText();

    /**
     * Detail entry text.
     * @return detail text
     */
    String detailEntryText();

    /**
     * Detail entry attributes.
     * @return Detail entry attributes.
     */
    Map<String, String> detailEntryAttributes();

}
