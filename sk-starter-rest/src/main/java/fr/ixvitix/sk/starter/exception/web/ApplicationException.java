package fr.ixvitix.sk.starter.exception.web;

import java.util.UUID;

/**
 * Exception applicative : porte un type de problème (clé de la configuration {@code sk.problem.responses}), un
 * identifiant unique repris dans les réponses et les traces, et les paramètres du message configuré.
 */
public abstract class ApplicationException extends RuntimeException {

    /**
     * A new random UUID for each instance, so a response and its trace can be matched by this id.
     */
    private final String id = generateUniqueId();
    private final CommonProblemType type;
    /**
     * Transient, so after Java deserialization this is null.
     */
    private final transient Object[] parameters;

    protected ApplicationException(CommonProblemType type, Throwable cause, Object... parameters) {
        // Example: type TIMEOUT with a cause whose message is "Read timed out" gives "TIMEOUT :
        // Read timed out". A cause without a message gives "TIMEOUT : null".
        super(cause == null ? type.name() : type.name() + " : " + cause.getMessage(), cause);
        this.type = type;
        // An empty argument list is stored as null, so callers only need to test for null.
        this.parameters = parameters == null || parameters.length == 0 ? null : parameters;
    }

    /**
     * @return un nouvel identifiant unique d'erreur
     */
    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public CommonProblemType getType() {
        return type;
    }

    /**
     * @return les paramètres du message configuré, null s'il n'y en a pas
     */
    public Object[] getParameters() {
        return parameters;
    }
}
