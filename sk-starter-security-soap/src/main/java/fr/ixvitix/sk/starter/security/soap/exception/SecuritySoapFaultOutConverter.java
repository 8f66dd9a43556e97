/*
 * Turns a Spring Security AccessDeniedException into a ClientException typed as insufficient
 * rights, logging the denial at info level. The class is marked as SOAP fault-out advice and
 * carries the highest Spring order precedence.
 */
package fr.ixvitix.sk.starter.security.soap.exception;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.security.access.AccessDeniedException;

@SoapFaultOutAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class SecuritySoapFaultOutConverter {

	private static final Logger LOG = LogManager.getLogger();

	@SoapFaultOutConverter(AccessDeniedException.class)
	public Exception convertAccessDeniedException(final AccessDeniedException exception) {
		// Only the localized message is logged, with no stack trace.
		LOG.info("Accès refusé à une opération SOAP: {}", exception.getLocalizedMessage());
		// The denied exception is passed as the cause.
		return new ClientException(CommonProblemType.DROITS_INSUFFISANTS, exception);
	}

}
