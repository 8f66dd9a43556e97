/*
 * Turns any exception that no higher-precedence advice handles, such as DefaultExceptionHandler at
 * order 0, into a problem response built by RestExceptionHelper.
 */
package fr.ixvitix.sk.starter.rest.exception;

import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;

import javax.inject.Inject;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Gère le reste. Notamment les Exceptions autres que ApplicationException <br/>
 */
@ControllerAdvice
@Order(Ordered.LOWEST_PRECEDENCE)
public class FallBackExceptionHandler {

    private final RestExceptionHelper restExceptionHelper;

    @Inject
    public FallBackExceptionHandler(RestExceptionHelper restExceptionHelper) {
        this.restExceptionHelper = restExceptionHelper;
    }

    /**
     * Matching Exception catches everything, so the lowest precedence keeps this handler from
     * shadowing the specific ones.
     */
    @ExceptionHandler(Exception.class)
    public ResponseEntity<ProblemResponse> handleAnyException(Exception exception) {
        // The helper logs the wrapped exception and picks status, code and message from the
        // configured problem responses.
        return restExceptionHelper.responseEntity(
                new ServiceException(exception));
    }
}
