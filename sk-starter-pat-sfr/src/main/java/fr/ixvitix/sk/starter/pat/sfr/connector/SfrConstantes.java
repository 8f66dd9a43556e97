package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Constantes liées aux services SFR.
 *
 */
public final class SfrConstantes {

    /** Le caractère servant de valeur pour la clé vide. */
    public static final String NULL_VALUE = "&";

    /** Le caractère servant de valeur pour une clé remplie d'espaces). */
    public static final String BLANK_VALUE = "@";

    /**
     * Throwing keeps the class from being instantiated even through reflection.
     */
    private SfrConstantes() {
        throw new IllegalStateException("Utility class");
    }
}
