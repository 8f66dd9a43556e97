package fr.ixvitix.sk.starter.soap.fault;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.soap.exception.CnamInteropSoapException;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverter;

import javax.validation.ConstraintViolationException;

import org.springframework.core.annotation.Order;

/**
 * Convertisseurs par défaut des exceptions lors de la sérialisation SOAP<br>
 * <ul>
 *     <li> Les classes {@link ApplicationException} sont envoyées telles quelles (le contenu de la SOAP-fault est
 *     défini par {@link fr.ixvitix.sk.starter.exception.web.ProblemProperties ProblemProperties})
 *     </li>
 *     <li> Les classes {@link ConstraintViolationException} sont converties en {@link ClientException} (données
 *     invalides), avec le message de l'exception en paramètre
 *     </li>
 *     <li> Les classes {@link CnamInteropSoapException} sont renvoyées telles quelles si {@link SoapExceptionHelper}
 *     l'autorise, et converties en {@link ServiceException} sinon.
 *     </li>
 * </ul>
 */
@SoapFaultOutAdvice
@Order(DefaultSoapFaultOutConverter.ORDER)
public class DefaultSoapFaultOutConverter {

    /**
     * Limite basse pour l'ordre des Advices portant des Converters
     */
    public static final int ORDER = 0;

    private final SoapExceptionHelper helper;

    /**
     * Constructeur
     *
     * @param helper assistant en charge d'identifier les exceptions interopérables CNAM à renvoyer telles quelles
     */
    public DefaultSoapFaultOutConverter(SoapExceptionHelper helper) {
        // The helper decides which of these exceptions may be sent back unchanged.
        this.helper = helper;
    }

    /**
     * Convertisseur des {@link ApplicationException}
     */
    @SoapFaultOutConverter(ApplicationException.class)
    public Exception convertApplicationException(ApplicationException exception) {
        // Sent back unchanged. The fault content comes from the ProblemProperties entry for the
        // exception's type.
        return exception;
    }

    /**
     * Convertisseur des {@link ConstraintViolationException}
     */
    @SoapFaultOutConverter(ConstraintViolationException.class)
    public Exception convertConstraintViolationException(ConstraintViolationException exception) {
        // Invalid data is reported as a client problem. The original exception is passed along,
        // and its localized message fills the message parameter.
        return new ClientException(CommonProblemType.DONNEES_INVALIDES_MSG_AVEC_PROBLEMES, exception, exception.getLocalizedMessage());
    }

    /**
     * Convertisseur des exceptions interopérables CNAM
     */
    @SoapFaultOutConverter(CnamInteropSoapException.class)
    public Exception convertCnamInteropException(CnamInteropSoapException exception) {
        // The exception is forwarded only when the helper allows it. Otherwise it is wrapped in a
        // ServiceException, so it is reported as a server problem.
        return helper.canForwardAsIs(exception) ? exception : new ServiceException(exception);
    }

}
