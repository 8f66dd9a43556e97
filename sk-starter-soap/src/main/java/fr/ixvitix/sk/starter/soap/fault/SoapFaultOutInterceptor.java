package fr.ixvitix.sk.starter.soap.fault;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ProblemProperties;
import fr.ixvitix.sk.starter.exception.web.ServiceException;

import java.util.Optional;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.Soap12;
import org.apache.cxf.binding.soap.SoapFault;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.ws.addressing.AddressingProperties;
import org.apache.cxf.ws.addressing.ContextUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

/**
 * Interception des messages de SOAP-fault Soap-1.2 en sortie, toujours derrière {@link SoapFaultOutAdviceInterceptor
 * l'intercepteur des ADVICES}
 * <ul>
 *     <li> Les {@link ApplicationException} sont converties selon la configuration obtenue via
 *     {@link SoapExceptionHelper} ({@link ProblemProperties}).</li>
 *     <li> Les {@link CnamInteropSoapFaultContent} sont renvoyées avec leur propre contenu, placé dans
 *     <b>l'élément détail</b>.</li>
 *     <li> Les autres exceptions sont converties en {@link ServiceException}, avec contenu simplifié.</li>
 * </ul>
 */
public class SoapFaultOutInterceptor extends AbstractSoapInterceptor {

    private static final Logger log = LogManager.getLogger();

    private final SoapFaultDetailInfo detailInfo;
    private final SoapExceptionHelper helper;


    /**
     * Constructeur
     *
     * @param helper     assistant de conversion d'exceptions
     * @param detailInfo informations sur le contenu élément Détail
     */
    public SoapFaultOutInterceptor(SoapExceptionHelper helper, SoapFaultDetailInfo detailInfo) {
        // Same phase as SoapFaultOutAdviceInterceptor, which places itself before this one.
        super(Phase.PRE_LOGICAL);
        this.helper = helper;
        this.detailInfo = detailInfo;
    }

    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        // The cast expects a Fault. The advice interceptor only ever replaces the content with a
        // Fault.
        final Fault fault = (Fault) message.getContent(Exception.class);
        final Throwable cause = fault.getCause();
        log.debug("SOAP Fault interceptée, générée depuis l'exception {}", () -> cause == null ? null : cause.getClass().getName());
        Message inputMessage = message.getExchange().getInMessage();
        SoapFault soapFault;
        // ApplicationException is tested first, so an exception that is also
        // CnamInteropSoapFaultContent follows the ProblemProperties path.
        if (cause instanceof ApplicationException) { // exceptions des advices
            soapFault = createSoapFault(fault, (ApplicationException) cause, inputMessage);
        } else if (cause instanceof CnamInteropSoapFaultContent) { // exceptions cnam-interop forwardées telles quelles
            soapFault = createSoapFault(fault, (CnamInteropSoapFaultContent) cause, inputMessage);
        } else { // autres exceptions
            soapFault = createSoapFault(fault, cause, inputMessage);
        }
        // Update of SOAP-Envelope Fault Content (overriding existent cause)
        message.setContent(Exception.class, soapFault);
    }

    /**
     * Construit la réponse de l'exception gérée, selon la configuration issue de {@link ProblemProperties}
     */
    protected SoapFault createSoapFault(Fault fault, ApplicationException cause, Message inputMessage) {
        SoapFault soapFault = SoapFault.createFault(fault, Soap12.getInstance());
        ProblemProperties.ResponseData responseConfig = helper.getResponseData(cause);
        ProblemProperties.Soap soapConfig = responseConfig.getSoap();
        ProblemProperties.Properties propsConfig = responseConfig.getProperties();
        // Element Code
        soapFault.setFaultCode(new QName(Soap12.SOAP_NAMESPACE, soapConfig.getFaultCode().name()));
        // Element Sous-code (spécialisation selon normes appropriées)
        soapFault.addSubCode(new QName(Soap12.SOAP_NAMESPACE, soapConfig.getSubCode()));
        // Element Reason
        soapFault.setLang("fr");
        // The reason always comes from configuration and never from the exception message.
        soapFault.setMessage(soapConfig.getReason());
        // Detail is only added when a message is configured. Otherwise the fault carries code,
        // subcode and reason only.
        if (StringUtils.hasText(propsConfig.getMessage())) {
            // Element <Detail>
            Element detail = soapFault.getOrCreateDetail();
            // Création de l'entrée
            Element detailEntry = detail.getOwnerDocument().createElementNS(this.detailInfo.detailEntryNS(), this.detailInfo.detailEntryName());
            detailEntry.setPrefix(this.detailInfo.detailEntryPrefix());
            detail.appendChild(detailEntry);
            // Message (éventuellement formaté selon paramètres)
            String detailText = (cause.getParameters() != null && cause.getParameters().length > 0) ? String.format(propsConfig.getMessage(), cause.getParameters()) : propsConfig.getMessage();
            detailEntry.appendChild(detail.getOwnerDocument().createTextNode(detailText));
            // Attributs
            detailEntry.setAttribute("code", propsConfig.getCode());
            detailEntry.setAttribute("severite", soapConfig.getSeverite().name());
            detailEntry.setAttribute("id", cause.getId());
            // MessageID, si la requête porte WS-Addressing
            Optional.ofNullable(ContextUtils.retrieveMAPs(inputMessage, false, false)).map(AddressingProperties::getMessageID)
                    .ifPresent(messageID -> detailEntry.setAttribute("messageID", messageID.getValue()));
        }
        return soapFault;
    }

    /**
     * Construit la réponse à partir d'une exception issue du contrat d'interopérabilité CNAM
     */
    protected SoapFault createSoapFault(Fault fault, CnamInteropSoapFaultContent cause, Message inputMessage) {
        SoapFault soapFault = SoapFault.createFault(fault, Soap12.getInstance());
        soapFault.setFaultCode(new QName(Soap12.SOAP_NAMESPACE, cause.faultCode().name()));
        soapFault.addSubCode(new QName(Soap12.SOAP_NAMESPACE, cause.faultSubcode()));
        soapFault.setLang(cause.reasonLang());
        soapFault.setMessage(cause.reasonText());
        // A blank detail text means no Detail at all. Its attributes are dropped as well.
        if (StringUtils.hasText(cause.detailEntryText())) {
            // Element <Detail>
            Element detail = soapFault.getOrCreateDetail();
            // Création de l'entrée
            Element detailEntry = detail.getOwnerDocument().createElementNS(this.detailInfo.detailEntryNS(), this.detailInfo.detailEntryName());
            detailEntry.setPrefix(this.detailInfo.detailEntryPrefix());
            detail.appendChild(detailEntry);
            // Message
            detailEntry.appendChild(detail.getOwnerDocument().createTextNode(cause.detailEntryText()));
            // Attributs
            Optional.ofNullable(cause.detailEntryAttributes())
                    .ifPresent(map -> map.entrySet().stream().filter(e -> e.getValue() != null)
                            .forEach(e -> detailEntry.setAttribute(e.getKey(), e.getValue())));
            // MessageID, si la requête porte WS-Addressing
            Optional.ofNullable(ContextUtils.retrieveMAPs(inputMessage, false, false)).map(AddressingProperties::getMessageID)
                    .ifPresent(messageID -> detailEntry.setAttribute("messageID", messageID.getValue()));
            // A fresh id each time, which overrides any "id" attribute copied from the cause.
            detailEntry.setAttribute("id", ApplicationException.generateUniqueId());
        }
        return soapFault;
    }

    /**
     * Construit la réponse à partir d'une exception non maîtrisée
     */
    protected SoapFault createSoapFault(Fault fault, Throwable cause, Message inputMessage) {
        // Unknown exceptions are wrapped in ServiceException and rendered from the
        // ProblemProperties configuration.
        return createSoapFault(fault, new ServiceException(cause), inputMessage);
    }
}
