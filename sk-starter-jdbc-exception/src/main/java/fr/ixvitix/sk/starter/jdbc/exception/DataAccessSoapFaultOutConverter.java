/*
 * Classifies a DataAccessException for SOAP endpoints with the same rules as the REST handler. The
 * exception's runtime type selects a ClientException with a CommonProblemType, or a
 * ServiceException by default. That exception is returned rather than turned into a response. The
 * class holds no state, and @Order(200) ranks it after the order-100 relational converter.
 */
package fr.ixvitix.sk.starter.jdbc.exception;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverter;

import org.springframework.core.annotation.Order;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectUpdateSemanticsDataAccessException;

/**
 * Classe permettant le mapping des {@link DataAccessException } en exception SOAP coté spring WS
 */
@SoapFaultOutAdvice
@Order(200)
public class DataAccessSoapFaultOutConverter {

  @SoapFaultOutConverter({DataAccessException.class})
  public Exception convertDataAccessException(DataAccessException exception) {
    // The first two tests share RESSOURCE_NON_TROUVEE; every returned exception wraps the original
    // as its cause.
    if (exception instanceof IncorrectUpdateSemanticsDataAccessException) {
      return new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE, exception);
    }
    if (exception instanceof EmptyResultDataAccessException) {
      return new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE, exception);
    }

    // Keep this before the DataIntegrityViolationException test, because DuplicateKeyException
    // extends it and would otherwise become DONNEES_INVALIDES.
    if (exception instanceof DuplicateKeyException) {
      return new ClientException(CommonProblemType.RESSOURCE_DEJA_EXISTANTE, exception);
    }

    if (exception instanceof DataIntegrityViolationException) {
      return new ClientException(CommonProblemType.DONNEES_INVALIDES, exception);
    }

    // Fallback for any unmatched subtype.
    return new ServiceException(exception);
  }


}
