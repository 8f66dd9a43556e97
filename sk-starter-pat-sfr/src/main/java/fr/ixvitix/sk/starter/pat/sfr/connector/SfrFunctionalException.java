package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Exception renvoyée par le client d'un service SFR lorsque le code de réponse est une erreur fonctionnelle fatale.
 * L'exception porte en plus du message la réponse SFR dans l'objet {@link #sfrResponse}.
 *
 */
public class SfrFunctionalException extends RuntimeException {

    /** Identifiant par défaut de la sérialisation de la classe. */
    private static final long serialVersionUID = 4395486571480539772L;

    /**
     * transient means the response is dropped when the exception is serialized. It is also null
     * when built with any constructor that takes no response, so getSfrResponse() can return null.
     */
    private final transient SfrResponse<Object> sfrResponse;

    /**
     * Constructeur vide de la classe.
     */
    public SfrFunctionalException() {
        // Every constructor ends in the three-argument one, so message, cause and response may
        // each be null.
        this(null, null, null);
    }

    /**
     * Constructeur avec le message de l'exception fonctionnelle.
     * @param message Le message de l'exception fonctionnelle.
     */
    public SfrFunctionalException(final String message) {
        this(message, null, null);
    }

    /**
     * Constructeur avec la cause de l'exception fonctionnelle.
     * @param cause La cause de l'exception fonctionnelle.
     */
    public SfrFunctionalException(final Throwable cause) {
        this(null, cause, null);
    }

    /**
     * Constructeur avec le message et la cause de l'exception fonctionnelle.
     * @param message Le message de l'exception fonctionnelle.
     * @param cause La cause de l'exception fonctionnelle.
     */
    public SfrFunctionalException(final String message, final Throwable cause) {
        this(message, cause, null);
    }

    /**
     * Constructeur avec le message et la réponse SFR de l'exception fonctionnelle.
     * @param message Le message de l'exception fonctionnelle.
     * @param sfrResponse La réponse SFR entière.
     */
    public SfrFunctionalException(final String message, final SfrResponse<Object> sfrResponse) {
        this(message, null, sfrResponse);
    }

    /**
     * Constructeur avec le message, la cause et la réponse SFR de l'exception fonctionnelle.
     * @param message Le message de l'exception fonctionnelle.
     * @param cause La cause de l'exception fonctionnelle.
     * @param sfrResponse La réponse SFR entière
     */
    public SfrFunctionalException(final String message, final Throwable cause, final SfrResponse<Object> sfrResponse) {
        super(message, cause);
        this.sfrResponse = sfrResponse;
    }

    /**
     * Renvoie la réponse SFR entière ayant conduit à cette exception. Cette méthode peut renvoyer null si pour
     * une raison quelconque la réponse n'a pas été créée.
     * @return La réponse SFR entière ayant conduit à cette exception.
     */
    public SfrResponse<Object> getSfrResponse() {
        return sfrResponse;
    }
}
