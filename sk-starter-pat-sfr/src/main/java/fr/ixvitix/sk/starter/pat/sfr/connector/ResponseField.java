package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Les champs du header de la réponse.
 *
 */
public enum ResponseField {

    /**
     * The same eight header fields are held by SfrResponse, one String each. A field added here
     * needs a matching field there.
     */
    XXX_COD_RET,
    XXX_COD_CPLT,
    XXX_LIB_RET,
    XXX_SUI_IDT,
    XXX_VERR_TYP,
    XXX_VERR_IDT,
    XXX_NBR_OCCTRT,
    XXX_NBR_OCCRET
}
