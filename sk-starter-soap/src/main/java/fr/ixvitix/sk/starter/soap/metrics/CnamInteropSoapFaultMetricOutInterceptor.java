/*
 * Counts outgoing messages in a Micrometer counter tagged with the SOAP fault code, the subcode
 * and the code attribute of the detail's first entry. Every handled message increments exactly one
 * counter. When the message carries no exception, or one that is not a SoapFault, all three tags
 * are "none".
 */
package fr.ixvitix.sk.starter.soap.metrics;

import fr.ixvitix.sk.starter.soap.fault.CnamInteropSoapFaultDetailInfo;
import io.micrometer.core.instrument.MeterRegistry;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Element;

/**
 * Compte les fautes SOAP émises ({@code soap.faults.out}), par code, sous-code et code d'erreur Siram de l'entrée
 * de détail
 */
public class CnamInteropSoapFaultMetricOutInterceptor extends AbstractSoapInterceptor {

    public static final String METRIC_NAME = "soap.faults.out";
    private static final String NONE = "none";

    private final MeterRegistry meterRegistry;

    public CnamInteropSoapFaultMetricOutInterceptor(MeterRegistry meterRegistry) {
        // The interceptor runs in the POST_LOGICAL phase.
        super(Phase.POST_LOGICAL);
        this.meterRegistry = meterRegistry;
    }

    @Override
    public void handleMessage(SoapMessage message) {
        // The exception is null when none is attached; the instanceof check below is then false,
        // so the tags stay "none".
        Exception exception = message.getContent(Exception.class);
        String faultCode = NONE;
        String subCode = NONE;
        String siramCode = NONE;
        if (exception instanceof SoapFault) {
            SoapFault fault = (SoapFault) exception;
            // For example, a fault code QName with local part "Server" gives the tag "Server"; a
            // missing code gives "none".
            faultCode = localPart(fault.getFaultCode());
            subCode = localPart(fault.getSubCode());
            Element detail = fault.getDetail();
            // Only the first element child of the detail is read; any other entries are ignored.
            Element entry = detail == null ? null : firstElement(detail);
            // A DOM getAttribute call on a missing attribute returns an empty string, so
            // hasAttribute keeps the tag at "none" in that case.
            if (entry != null && entry.hasAttribute(CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_CODE)) {
                siramCode = entry.getAttribute(CnamInteropSoapFaultDetailInfo.DETAIL_ENTRY_ATTR_CODE);
            }
        }
        // Micrometer returns the same counter for the same name and tag values, so each code
        // combination keeps its own running total.
        meterRegistry.counter(METRIC_NAME, "faultCode", faultCode, "subCode", subCode, "siramCode", siramCode).increment();
    }

    private static String localPart(QName name) {
        return name == null ? NONE : name.getLocalPart();
    }

    private static Element firstElement(Element parent) {
        // Text and whitespace nodes between elements are skipped; only the first Element child
        // counts.
        for (var node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }
}
