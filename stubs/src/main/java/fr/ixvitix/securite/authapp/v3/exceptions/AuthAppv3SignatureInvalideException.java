package fr.ixvitix.securite.authapp.v3.exceptions;

/**
 * Remplaçant d'une exception AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public) : signature\n * d'un jeton invalide.
 */
public class AuthAppv3SignatureInvalideException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthAppv3SignatureInvalideException(String message, Throwable cause) {
        super(message, cause);
    }
}
