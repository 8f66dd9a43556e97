package fr.ixvitix.sk.starter.jpa.stats.objects;

/**
 * Liste des commandes SQL exécutées par l'application.
 */
public enum SqlCommand {
    /**
     * Commande SELECT
     */
    SELECT,

    /**
     * Commande UPDATE
     */
    UPDATE,

    /**
     * Commande INSERT
     */
    INSERT,

    /**
     * Commande DELETE
     */
    DELETE,

    /**
     * Commande ALTER
     */
    ALTER,

    /**
     * Commande DROP
     */
    DROP,

    /**
     * Commande CREATE
     */
    CREATE,

    /**
     * Commande CALL (exécution d'une procédure stockée)
     */
    CALL,

    /**
     * Commande non référencée dans cet enum.
     */
    UNKNOWN
}
