/*
 * Wraps a parsed interoperable SOAP fault in a WebServiceException so that it can be thrown and
 * still be read as fault content. The message comes from the content's reason text, and every
 * accessor delegates to the wrapped content. The interceptor builds it to replace a compliant
 * SoapFault, and the handler reads its erreurCode and detail attributes.
 */
package fr.ixvitix.sk.starter.soap.exception;

import fr.ixvitix.sk.starter.soap.fault.CnamInteropSoapFaultContent;
import fr.ixvitix.sk.starter.soap.fault.SoapFaultContent;

import java.util.Map;

import javax.xml.ws.WebServiceException;

/**
 * Exception carrying the content of an interoperable SOAP fault.
 */
public class CnamInteropSoapException extends WebServiceException implements CnamInteropSoapFaultContent {

    private static final long serialVersionUID = 2509143368411750567L;

    /**
     * Java serialization skips this field because it is transient, so only the message and cause
     * travel with a serialized instance.
     */
    private final transient CnamInteropSoapFaultContent content;

    public CnamInteropSoapException(CnamInteropSoapFaultContent content, Throwable cause){
        // The content must be non-null because its reason text is read before the field is set;
        // that text becomes the exception message.
        super(content.reasonText() ,cause);
        this.content = content;
    }

    public CnamInteropSoapException(CnamInteropSoapFaultContent content){
        super(content.reasonText());
        this.content = content;
    }

    /**
     * Each accessor forwards to the wrapped content, so the defaults of
     * CnamInteropSoapFaultContent (erreurCode, erreurSeverite) work directly on the exception.
     */
    @Override
    public SoapFaultContent.FaultCode faultCode() {
        return content.faultCode();
    }

    @Override
    public String faultSubcode() {
        return content.faultSubcode();
    }

    @Override
    public String reasonText() {
        return content.reasonText();
    }

    @Override
    public String reasonLang() {
        return content.reasonLang();
    }

    @Override
    public String detailEntryText() {
        return content.detailEntryText();
    }

    @Override
    public Map<String,String> detailEntryAttributes() {
        return content.detailEntryAttributes();
    }
}
