package fr.ixvitix.securite.authapp.v3.exceptions;

/**
 * Remplaçant d'une exception AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public) : jeton ou\n * clés illisibles.
 */
public class AuthAppv3Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthAppv3Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
