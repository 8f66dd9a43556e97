/*
 * Maps DbActionExecutionException from Spring Data Relational to HTTP problem responses by
 * classifying the exception's direct cause, not the exception itself. It then passes a
 * ClientException or ServiceException to the injected RestExceptionHelper, which builds the
 * response. @Order(100) places this advice ahead of the order-200 DataAccessException handler. The
 * category comes from the cause, but each wrapper keeps the outer DbActionExecutionException as
 * its own cause.
 */
package fr.ixvitix.sk.starter.jdbc.exception;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;

import javax.inject.Inject;

import org.springframework.core.annotation.Order;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectUpdateSemanticsDataAccessException;
import org.springframework.data.relational.core.conversion.DbActionExecutionException;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Classe permettant le mapping des {@link org.springframework.data.relational.core.conversion.DbActionExecutionException } en exception web http coté spring
 */
@ControllerAdvice
@Order(100)
public class DataRelationalExceptionHandler {

  /**
   * Single collaborator, set once by constructor injection and used by every branch.
   */
  private final RestExceptionHelper helper;

  @Inject
  public DataRelationalExceptionHandler(RestExceptionHelper helper) {
    this.helper = helper;
  }

  @ExceptionHandler({DbActionExecutionException.class})
  public ResponseEntity<ProblemResponse> dbActionExecutionException(DbActionExecutionException exception) {
    // Only one level is inspected: a DuplicateKeyException nested two causes deep is not
    // recognised. A null cause fails every instanceof test and ends in a ServiceException.
    Throwable cause = exception.getCause();
  if (cause instanceof IncorrectUpdateSemanticsDataAccessException) {
      return this.helper.responseEntity(
          new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE, exception));
    }
    if (cause instanceof EmptyResultDataAccessException) {
      return this.helper.responseEntity(
          new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE, exception));
    }

    // Must precede the DataIntegrityViolationException test, since DuplicateKeyException is its
    // subclass and would otherwise map to DONNEES_INVALIDES.
    if (cause instanceof DuplicateKeyException) {
      return this.helper.responseEntity(
          new ClientException(CommonProblemType.RESSOURCE_DEJA_EXISTANTE, exception));
    }

    if (cause instanceof DataIntegrityViolationException) {
      return this.helper.responseEntity(
          new ClientException(CommonProblemType.DONNEES_INVALIDES, exception));
    }

    // Reached for any other cause, including none.
    return this.helper.responseEntity(new ServiceException(exception));
  }

}
