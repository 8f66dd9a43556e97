package fr.ixvitix.securite.authapp;

/**
 * Remplaçant de l'utilitaire de jeton AuthApp (fr.ixvitix.securite.authapp, non servie par un dépôt public) :
 * l'en-tête HTTP qui porte le jeton.
 */
public final class JetonAuthAppUtil {

    private JetonAuthAppUtil() {
    }

    /**
     * @param enteteV3 vrai pour l'en-tête des jetons v3 ({@code Authorization: Bearer ...})
     */
    public static String getJetonRequestHeader(boolean enteteV3) {
        return enteteV3 ? "Authorization" : "AuthApp";
    }
}
