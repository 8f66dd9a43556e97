package fr.ixvitix.sk.starter.pat.sfr.connector;

import java.math.BigInteger;

/**
 * Stratégies de padding utilisables dans la définition des services SFR.
 *
 */
public enum PaddingStrategy {

    /**
     * "?" is replaced by the field size. With size 5: zero padding turns "42" into "00042", left
     * blank padding turns "ab" into "   ab", and right blank padding turns it into "ab   ". The
     * width is a minimum, so longer values are never truncated.
     */
    PADDING_NULL(null), PADDING_LEFT_WITH_ZERO("%0?d"), PADDING_LEFT_WITH_BLANK("%?s"), PADDING_RIGHT_WITH_BLANK("%-?s");

    private final String format;

    /**
     * Constructeur
     * @param pFormat Le format de padding.
     */
    PaddingStrategy(final String pFormat) {
        this.format = pFormat;
    }

    /**
     * Renvoie la format de padding défini dans la stratégie courante
     * @return Le format de padding de la stratégie courante.
     */
    private String getFormat() {
        return this.format;
    }

    /**
     * Utilise le format de padding de la stratégie courante et le remplace "?" par taille réelle à appliquer.
     * @param pRealSize La taille réelle à appliquer.
     * @return Le format de padding dans la stratégie courante remplacée par la taille réelle fournie en paramètre.
     */
    private String getFormat(final int pRealSize) {
        if (format == null) {
            return null;
        }
        return format.replace("?", String.valueOf(pRealSize));
    }

    /**
     * Applique la politique de padding du champ correspondant à la valeur initiale en argument.
     * @param pRealSize La taille réelle à appliquer.
     * @param pInitialValue La valeur initiale à laquelle il va falloir appliquer le padding.
     * @return La valeur initiale à laquelle on a appliqué le padding associé à cette stratégie.
     */
    public String getFormattedValue(final int pRealSize, final String pInitialValue) {
        // PADDING_NULL returns the value unchanged, null included.
        if (format == null) {
            return pInitialValue;
        }
        // %d needs a number, so the text is parsed as a BigInteger, which has no length limit.
        // Non-numeric text throws NumberFormatException, and a sign is kept: "-7" at size 4 gives
        // "-007".
        if (format.equals(PADDING_LEFT_WITH_ZERO.getFormat())) {
            return String.format(getFormat(pRealSize), new BigInteger(pInitialValue));
        }
        return String.format(getFormat(pRealSize), pInitialValue);
    }

}
