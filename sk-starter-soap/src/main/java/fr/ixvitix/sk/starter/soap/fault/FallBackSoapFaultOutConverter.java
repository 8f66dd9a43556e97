package fr.ixvitix.sk.starter.soap.fault;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverter;

import org.springframework.core.annotation.Order;

/**
 * Convertisseur fallback elligible pour toute exception (notamment les RuntimeException) et transformation en
 * {@link ApplicationException}.
 */
@SoapFaultOutAdvice
@Order(Integer.MAX_VALUE)
public class FallBackSoapFaultOutConverter {

    /**
     * Convertisseur fallback de {@link Exception} en son équivalent ApplicationException
     */
    @SoapFaultOutConverter(Exception.class)
    public ApplicationException convertAnyException(Exception exception) {
        // This converter accepts any Exception. Anything not converted elsewhere is still turned
        // into a ServiceException built from the original.
        return new ServiceException(exception);
    }


}
