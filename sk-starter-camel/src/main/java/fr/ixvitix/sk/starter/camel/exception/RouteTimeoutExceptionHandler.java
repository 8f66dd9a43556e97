/*
 * Turns a RouteTimeoutException raised while handling a Spring MVC request into an HTTP problem
 * response: the exception is wrapped as the cause of a ServiceException of type TIMEOUT, and the
 * injected helper builds the ResponseEntity.
 */
package fr.ixvitix.sk.starter.camel.exception;

import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;

import javax.inject.Inject;

import org.springframework.core.annotation.Order;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
@Order(400)
public class RouteTimeoutExceptionHandler {

    private final RestExceptionHelper helper;

    @Inject
    public RouteTimeoutExceptionHandler(RestExceptionHelper helper) {
        this.helper = helper;
    }

    @ExceptionHandler
    public ResponseEntity<ProblemResponse> routeTimeoutExceptionHandler(RouteTimeoutException exception) {
        return helper.responseEntity(new ServiceException(CommonProblemType.TIMEOUT, exception));
    }

}
