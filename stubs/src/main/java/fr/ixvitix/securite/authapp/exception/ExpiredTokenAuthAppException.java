package fr.ixvitix.securite.authapp.exception;

/**
 * Remplaçant d'une exception de la bibliothèque AuthApp (fr.ixvitix.securite.authapp, non servie par un dépôt
 * public) : jeton expiré.
 */
public class ExpiredTokenAuthAppException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExpiredTokenAuthAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
