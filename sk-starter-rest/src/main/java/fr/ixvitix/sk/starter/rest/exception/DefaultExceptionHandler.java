package fr.ixvitix.sk.starter.rest.exception;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.ConstraintViolationException;

import org.springframework.core.annotation.Order;
import org.springframework.http.ResponseEntity;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

/**
 * Gère les exceptions communes venant des controller Web, et traduit en réponse personnalisée <br/>
 */
@ControllerAdvice
@Order(DefaultExceptionHandler.ORDER)
public class DefaultExceptionHandler {

    /**
     * Order 0 puts this advice ahead of FallBackExceptionHandler, which has the lowest precedence,
     * so the specific handlers below win over its catch-all Exception handler.
     */
    public static final int ORDER = 0;

    private final RestExceptionHelper restExceptionHelper;

    @Inject
    public DefaultExceptionHandler(RestExceptionHelper restExceptionHelper) {
        this.restExceptionHelper = restExceptionHelper;
    }

    /**
     * Gère toutes les applicationExceptions non captées par un handler plus spécifique
     *
     * @param exception
     * @return la réponse adaptée en corps json
     */
    @ExceptionHandler(ApplicationException.class)
    public ResponseEntity<ProblemResponse> handleApplicationException(ApplicationException exception) {
        // Receives every ApplicationException subtype that has no more specific handler. The
        // helper chooses between the client and service defaults from the runtime class.
        return restExceptionHelper.responseEntity(exception);
    }


    /**
     * Traduit en exception client une erreur de methode http
     *
     * @param exception
     * @return la réponse adaptée en corps json
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public ResponseEntity<ProblemResponse> handleHttpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException exception) {

        // The arguments after the cause, here the method and then the supported methods, become
        // the format arguments of the configured message. The message placeholders must follow
        // this order.
        final var clientException = new ClientException(CommonProblemType.HTTP_METHODE_NON_AUTORISEE, exception, exception.getMethod(), exception.getSupportedHttpMethods());
        return restExceptionHelper.responseEntity(clientException);
    }

    /**
     * Traduit en exception client un paramètre manquant (path param, query param, etc ...)
     *
     * @param exception
     * @return la réponse adaptée en corps json
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    public ResponseEntity<ProblemResponse> handleMissingServletRequestParameterException(MissingServletRequestParameterException exception) {

        // Format arguments are the parameter name, then its type.
        final var clientException = new ClientException(CommonProblemType.HTTP_PARAMETRE_MANQUANT, exception, exception.getParameterName(), exception.getParameterType());
        return restExceptionHelper.responseEntity(clientException);
    }

    /**
     * Traduit en exception client un paramètre non valide
     *
     * @param exception
     * @return la réponse adaptée en corps json
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    public ResponseEntity<ProblemResponse> handleMethodArgumentTypeMismatchException(MethodArgumentTypeMismatchException exception) {

        final var clientException = new ClientException(CommonProblemType.HTTP_TYPE_PARAMETRE_INCORRECT, exception, exception.getRequiredType().getName());
        return restExceptionHelper.responseEntity(clientException);
    }

    /**
     * Traduit en exception client une violation de contrainte
     *
     * @param exception
     * @return la réponse adaptée en corps json
     */
    @ExceptionHandler(ConstraintViolationException.class)
    public ResponseEntity<ProblemResponse> handleConstraintViolationException(ConstraintViolationException exception) {

        // The list is placed in details before it is filled. Because it is the same reference, the
        // violations added below appear in the response. An empty violation set yields an empty
        // list.
        final var details = new HashMap<String, Object>();
        final var detailsViolations = new ArrayList<Map<String, String>>();
        details.put("violations", detailsViolations);

        exception.getConstraintViolations().forEach(violation -> {
            // Each violation gets its own single-entry map, so two messages on the same property
            // path are both kept instead of overwriting each other.
            final var map = new HashMap<String, String>();
            map.put(violation.getPropertyPath().toString(), violation.getMessage());
            detailsViolations.add(map);
        });

        final var clientException = new ClientException(CommonProblemType.DONNEES_INVALIDES, exception, details);
        return restExceptionHelper.responseEntity(clientException);
    }

    /**
     * Traduit en exception client un body non valide
     *
     * @param exception
     * @return la réponse adaptée en corps json
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    ResponseEntity<ProblemResponse> handleMethodArgumentNotValidException(MethodArgumentNotValidException exception) {

        final var details = new HashMap<String, Object>();
        final var detailsViolations = new ArrayList<Map<String, String>>();
        details.put("violations", detailsViolations);

        // Only field errors are listed; object-level errors of the binding result do not appear in
        // details.
        exception.getBindingResult().getFieldErrors().forEach(fieldError -> {
            final var map = new HashMap<String, String>();
            // The key is the object name and the field joined by a dot, for example
            // "userDto.email".
            map.put(fieldError.getObjectName() + "." + fieldError.getField(), fieldError.getDefaultMessage());
            detailsViolations.add(map);
        });


        final var clientException = new ClientException(CommonProblemType.DONNEES_INVALIDES, exception, details);
        return restExceptionHelper.responseEntity(clientException);
    }

    /**
     * Renvoie la représentation client d'une erreur au format rest sk
     * Si possible l'erreur est transférée aussi bien au status qu'au niveau des problèmes et de leurs identifiants.
     *
     * @param exception exception levée typiquement par une utilisation de ressources TemplateRest
     * @return la réponse adaptable en format sk.
     */
    @ExceptionHandler(HttpClientErrorException.class)
    public ResponseEntity<ProblemResponse> handleHttpClientErrorException(HttpClientErrorException exception) {
        // The remote problem is forwarded with its status when configuration allows it. Otherwise
        // the error is wrapped as a ServiceException and answered with the service defaults.
        return restExceptionHelper
                .responseEntityIfCanForward(exception.getStatusCode(), exception.getResponseBodyAsString())
                .orElse(
                        restExceptionHelper.responseEntity(
                                new ServiceException(exception)
                        ));
    }

}
