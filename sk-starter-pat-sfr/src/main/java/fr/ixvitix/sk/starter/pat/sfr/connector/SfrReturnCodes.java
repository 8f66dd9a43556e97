/*
 * Maps the two-character return code of an SFR call to one of five outcomes, each flagged as fatal
 * and/or functional; decode is the only lookup and throws rather than returning null for an
 * unknown code.
 */
package fr.ixvitix.sk.starter.pat.sfr.connector;

public enum SfrReturnCodes {
    SFR_CALL_OK("00", false, false),
    SFR_CALL_EMPTY("10", false, false),
    SFR_CALL_SUITE("50", false, false),
    SFR_CALL_FUNTIONAL_ERROR("20", true, true),
    SFR_CALL_TECHNICAL_ERROR("30", true, false);

    private final String sfrCodeRet;
    private final boolean isFatal;
    private final boolean isFonctional;

    SfrReturnCodes(final String pSfrCodeRet, final boolean pIsFatal, final boolean pIsFunctional) {
        this.sfrCodeRet = pSfrCodeRet;
        this.isFatal = pIsFatal;
        this.isFonctional = pIsFunctional;
    }

    /**
     * Scans the constants for an exact code match, e.g. "30" gives SFR_CALL_TECHNICAL_ERROR
     * (fatal, not functional); a null or unlisted code throws, and the label is used only in the
     * exception message.
     */
    public static SfrReturnCodes decode(String pSfrCodeRet, String pSfrLibRet) {
        if (pSfrCodeRet != null) {
            for (SfrReturnCodes rc : values()) {
                if (rc.sfrCodeRet.equals(pSfrCodeRet)) {
                    return rc;
                }
            }
        }
        throw new IllegalArgumentException("Code retour SFR inconnu : " + pSfrCodeRet + ", libelle : " + pSfrLibRet);
    }

    public String getSfrCodeRet() {
        return sfrCodeRet;
    }

    public boolean isFatal() {
        return isFatal;
    }

    public boolean isFonctional() {
        return isFonctional;
    }
}
