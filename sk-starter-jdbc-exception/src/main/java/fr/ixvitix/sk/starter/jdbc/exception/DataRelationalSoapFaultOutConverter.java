/*
 * Applies to SOAP endpoints the same classification as the relational HTTP handler. It reads the
 * direct cause of a DbActionExecutionException, picks the matching ClientException problem type or
 * a ServiceException, and returns that exception wrapping the outer one rather than the cause. It
 * carries @Order(100), lower than the 200 of the DataAccessException converter.
 */
package fr.ixvitix.sk.starter.jdbc.exception;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverter;

import org.springframework.core.annotation.Order;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectUpdateSemanticsDataAccessException;
import org.springframework.data.relational.core.conversion.DbActionExecutionException;

/**
 * Classe permettant le mapping des {@link org.springframework.data.relational.core.conversion.DbActionExecutionException } en exception SOAP coté spring WS
 */
@SoapFaultOutAdvice
@Order(100)
public class DataRelationalSoapFaultOutConverter {

  @SoapFaultOutConverter({DbActionExecutionException.class})
  public Exception convertDbActionExecutionException(DbActionExecutionException exception) {
    // Just the immediate cause is tested; a null cause matches nothing and yields a
    // ServiceException.
    Throwable cause = exception.getCause();
    if (cause instanceof IncorrectUpdateSemanticsDataAccessException) {
      return new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE, exception);
    }
    if (cause instanceof EmptyResultDataAccessException) {
      return new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE, exception);
    }

    // Checked before DataIntegrityViolationException because DuplicateKeyException extends it;
    // reversing the two would turn duplicates into DONNEES_INVALIDES.
    if (cause instanceof DuplicateKeyException) {
      return new ClientException(CommonProblemType.RESSOURCE_DEJA_EXISTANTE, exception);
    }

    if (cause instanceof DataIntegrityViolationException) {
      return new ClientException(CommonProblemType.DONNEES_INVALIDES, exception);
    }

    // Default for unmatched or missing causes; the outer exception is wrapped.
    return new ServiceException(exception);
  }

}
