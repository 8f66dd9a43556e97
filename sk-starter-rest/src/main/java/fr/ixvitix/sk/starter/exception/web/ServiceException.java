package fr.ixvitix.sk.starter.exception.web;

/**
 * Erreur interne du service (réponse 5xx, faute SOAP Receiver)
 */
public class ServiceException extends ApplicationException {

    public ServiceException(Throwable cause) {
        // With no explicit type, DEFAULT_SERVICE_PROBLEM is used; a ServiceException never has
        // message parameters.
        this(CommonProblemType.DEFAULT_SERVICE_PROBLEM, cause);
    }

    public ServiceException(CommonProblemType type, Throwable cause) {
        super(type, cause);
    }
}
