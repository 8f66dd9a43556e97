package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Les types de zone dans une requête.
 *
 */
public enum RequestZoneType {

    /**
     * getValue() returns the single-character indicator, 'D' or 'K', not the constant name, so the
     * two must not be confused when a zone type is written out.
     */
    DATA_ZONE('D'), KEY_ZONE('K');

    private final char value;

    /**
     * Constructeur.
     * @param pValue L'indicateur associé à cette zone.
     */
    RequestZoneType(final char pValue) {
        this.value = pValue;
    }

    /**
     * Renvoie la valeur associée à ce type de zone.
     * @return La valeur associée à ce type de zone.
     */
    public char getValue() {
        return value;
    }

}
