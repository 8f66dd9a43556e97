package fr.ixvitix.sk.starter.exception.web;

/**
 * Types de problèmes communs : chaque nom est la clé de sa réponse dans {@code sk.problem.responses}
 * (valeurs par défaut dans {@code sk-problem-defaults.yml}).
 */
public enum CommonProblemType {
    /**
     * Each constant name is the key of its entry in sk.problem.responses, so renaming a constant
     * also means renaming its configuration entry.
     */
    DEFAULT_CLIENT_PROBLEM,
    DEFAULT_SERVICE_PROBLEM,
    DONNEES_INVALIDES,
    DONNEES_INVALIDES_MSG_AVEC_PROBLEMES,
    HTTP_METHODE_NON_AUTORISEE,
    HTTP_PARAMETRE_MANQUANT,
    HTTP_TYPE_PARAMETRE_INCORRECT,
    RESSOURCE_NON_TROUVEE,
    RESSOURCE_DEJA_EXISTANTE,
    TIMEOUT,
    DROITS_INSUFFISANTS,
    ECHEC_AUTHENTIFICATION
}
