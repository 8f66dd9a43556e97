package fr.ixvitix.securite.authapp.exception;

/**
 * Remplaçant d'une exception de la bibliothèque AuthApp (fr.ixvitix.securite.authapp, non servie par un dépôt
 * public) : jeton invalide (format, signature, clé inconnue).
 */
public class InavalidTokenAuthAppException extends Exception {

    private static final long serialVersionUID = 1L;

    public InavalidTokenAuthAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
