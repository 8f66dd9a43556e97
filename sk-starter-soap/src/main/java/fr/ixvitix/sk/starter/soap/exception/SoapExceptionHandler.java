package fr.ixvitix.sk.starter.soap.exception;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ServiceException;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.rest.responses.Problem;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;
import fr.ixvitix.sk.starter.soap.fault.SoapFaultContent;

import java.util.HashMap;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
@Order(300)
public class SoapExceptionHandler {

    private static final Logger LOG = LogManager.getLogger();

    private final RestExceptionHelper helper;

    @Inject
    public SoapExceptionHandler(RestExceptionHelper helper) {
        this.helper = helper;
    }

    /**
     * Handler des {@link CnamInteropSoapException}
     * Si l'exception est de type {@link SoapFaultContent.FaultCode#Sender} et que son erreurCode
     * correspond à une erreur SIRAM traduisible en statut HTTP, on retourne une Response avec ce statut,
     * contenant un Problem contenant l'exceptionID, erreurCode, erreurText et les autres attributs en detail.
     * Sinon l'exception est traitée comme une {@link ServiceException}.
     * @param exception {@link CnamInteropSoapException}
     * @return {@link ResponseEntity}
     */
    @ExceptionHandler(CnamInteropSoapException.class)
    public ResponseEntity<ProblemResponse> handleCnamInteropSoapException(CnamInteropSoapException exception) {
        // Receiver faults, and Sender faults whose erreurCode maps to no HTTP status, get the
        // ServiceException response. The fallback argument to orElse is built on every call, even
        // when a status is found.
        return Optional.of(exception)
                .filter(ex -> SoapFaultContent.FaultCode.Sender == ex.faultCode())
                .flatMap(ex -> helper.statusIfTranslatableSiramError(exception.erreurCode()))
                .map(status -> translateSiramErrorToProblemResponseEntity(status, exception))
                .orElse(
                        helper.responseEntity(new ServiceException(exception))
                );
    }


    /**
     * The fresh id goes both in the response body and in the warn log, so a client-side report can
     * be matched to the logged stack trace.
     */
    protected ResponseEntity<ProblemResponse> translateSiramErrorToProblemResponseEntity(HttpStatus status, CnamInteropSoapException exception) {
        // The attributes are copied into a new HashMap, so the Problem never shares the map held
        // by the fault content.
        Problem problem = new Problem(
                ApplicationException.generateUniqueId(),
                exception.erreurCode(),
                exception.erreurText(),
                new HashMap<>(exception.detailEntryAttributes())
        );
        LOG.atWarn()
                .withThrowable(exception)
                .log("Une erreur client d'un service SOAP appelé a eu lieu : {} - {} (id = {})",
                        exception.erreurCode(), exception.erreurText(), problem.getId());
        return ResponseEntity.status(status).body(ProblemResponse.of(problem));
    }
}
