/*
 * Catches Spring Security AccessDeniedException thrown from any controller and converts it into a
 * REST problem response. The highest-precedence order lets this advice be chosen ahead of other
 * controller advices that could also handle the exception. Each denial is logged with the HTTP
 * method and URI. RestExceptionHelper then builds the response from a ClientException with the
 * insufficient-rights problem type, and the original exception is passed along with it.
 */
package fr.ixvitix.sk.starter.security.web.rest.exception;

import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Component qui réagit aux Spring {@link AccessDeniedException} sur l'ensemble des contrôleurs de l'application.
 */
@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class SecurityExceptionHandler {

    private static final Logger LOG = LogManager.getLogger();

    private final RestExceptionHelper helper;

    @Inject
    public SecurityExceptionHandler(RestExceptionHelper helper) {
        this.helper = helper;
    }

    /**
     * Conversion d'une demande sur une ressource non autorisée.
     */
    @ExceptionHandler({AccessDeniedException.class})
    @ResponseBody
    public ResponseEntity<ProblemResponse> handleAccessDeniedException(AccessDeniedException exception, HttpServletRequest request) {
        // Only the method and URI are logged, not the exception, so routine denials produce no
        // stack trace.
        LOG.info("Accès refusé à l'opération {} {}", request.getMethod(), request.getRequestURI());
        // The status and ProblemResponse body are derived by the helper from the problem type, not
        // chosen here.
        return helper.responseEntity(new ClientException(CommonProblemType.DROITS_INSUFFISANTS, exception));
    }

}
