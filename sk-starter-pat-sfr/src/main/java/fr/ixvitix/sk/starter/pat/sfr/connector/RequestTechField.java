package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Les champs techniques dans la requête.
 *
 */
public enum RequestTechField {
    /** Le code application. */
    XXX_APP_COD(true),
    /** Le code programme. */
    XXX_APP_PGM(true),
    /** La version de l'application . */
    XXX_APP_VER(true),
    /** Le type de client . */
    XXX_CLI_TYP(true),
    /** Le numéro de complément. */
    XXX_IDT_CPLT(true),
    /** La clé de sélection. */
    XXX_IDT_SECUR(true),
    /** Le code unité de traitement . */
    XXX_IDT_UNITRT(true),
    /** Le nombre maximum d'occurrences demandées . */
    XXX_NBR_OCCMAX(true),
    /** Le nom de l'objet ou code dossier . */
    XXX_OBJ_NOM(true),
    /** La version de l'objet. */
    XXX_OBJ_VER(true),
    /** Le compteur de la suite. */
    XXX_SUI_IDT(true),
    /** La séquence de la suite . */
    XXX_SUI_SEQ(true),
    /** Le compteur d'anomalies . */
    XXX_VERR_IDT(true),
    /** L'indicateur d'anomalie . */
    XXX_VERR_TYP(true),
    /** Le code fonction (réservé dans la réponse à la copie dans le KEY ZONE de la réponse). .*/
    XXX_FONC_COD(true),
    /** Le code organisme. (réservé dans la réponse à la copie dans le KEY ZONE de la réponse). .*/
    XXX_COD_ORG(true),
    /** La clé de réponse (réservé dans la réponse). .*/
    XXX_CLE_NOM(true),
    /** Le nom du service  ( réservé dans la réponse). .*/
    XXX_SFR_NOM(false);

    /**
     * Only XXX_SFR_NOM is built with false. Every other technical field, including the three
     * reserved in the response, may be placed in the request wrapper, so code that filters on
     * isWrappable() drops only the service name.
     */
    private final boolean wrappable;

    /**
     * Constructeur.
     * @param pWrappable Détermine si le champ technique peut être placé dans un wrapper.
     */
    RequestTechField(final boolean pWrappable) {
        this.wrappable = pWrappable;
    }

    /**
     * Détermine si le champs technique peut être placé dans un wrapper que l'on utilise dans la requête.
     * @return <b>true</b> si le champs technique peut être placé dans un wrapper que l'on utilise dans la requête,
     * <b>false</b> sinon.
     */
    public boolean isWrappable() {
        return wrappable;
    }
}
