package fr.ixvitix.sk.starter.exception.web;

import java.util.Map;

/**
 * Erreur imputable à l'appelant (réponse 4xx, faute SOAP Sender)
 */
public class ClientException extends ApplicationException {

    private final transient Map<String, Object> details;

    public ClientException(CommonProblemType type) {
        // The cast selects the details constructor; with a bare null, the call would be ambiguous
        // with the varargs constructor.
        this(type, null, (Map<String, Object>) null);
    }

    public ClientException(CommonProblemType type, Throwable cause, Object... parameters) {
        super(type, cause, parameters);
        // This constructor carries no details: getDetails returns null.
        this.details = null;
    }

    /**
     * @param details les détails du problème (par exemple les violations de contraintes), repris dans la réponse
     */
    public ClientException(CommonProblemType type, Throwable cause, Map<String, Object> details) {
        // No message parameters are passed, so getParameters returns null.
        super(type, cause);
        this.details = details;
    }

    public Map<String, Object> getDetails() {
        return details;
    }
}
