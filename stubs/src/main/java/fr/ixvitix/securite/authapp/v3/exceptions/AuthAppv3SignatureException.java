package fr.ixvitix.securite.authapp.v3.exceptions;

/**
 * Remplaçant d'une exception AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public) : échec\n * de la signature d'un jeton.
 */
public class AuthAppv3SignatureException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthAppv3SignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
