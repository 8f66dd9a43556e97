package fr.ixvitix.securite.authapp.exception;

/**
 * Remplaçant d'une exception de la bibliothèque AuthApp (fr.ixvitix.securite.authapp, non servie par un dépôt
 * public) : erreur technique (clés illisibles).
 */
public class AuthAppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthAppException(String message, Throwable cause) {
        super(message, cause);
    }
}
