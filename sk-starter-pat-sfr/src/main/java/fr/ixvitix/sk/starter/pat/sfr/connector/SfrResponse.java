/*
 * Carries the outcome of one SFR call: the business object a client method returns, plus the reply
 * header values kept as raw strings. GenericSfrErrorResponseHandler builds an empty
 * SfrResponse<Object>, has the service response fill it, then attaches it to the
 * SfrFunctionalException it throws, so callers read the header values from the exception. Every
 * field is plain mutable state with no checks and starts null until set.
 */
package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * La réponse utilisée par defaut dans le cas de l'interface {@link Connector} {@link SfrClient}
 *
 */
public class SfrResponse<T> {

    /**
     * Generic so the same holder serves any method return type; the exception path uses Object.
     */
    private T methodReturnObject;

    /**
     * Header fields, one per ResponseField constant by name (XXX_COD_RET to codRet, and so on);
     * kept as strings, so counts such as nbrOccTrt are never parsed here.
     */
    private String codRet;
    private String codCplt;
    private String libRet;
    private String suiIdt;
    private String verrTyp;
    private String verrIdt;
    private String nbrOccTrt;
    private String nbrOccRet;

    /**
     * Used by the error handler before the service response fills the fields.
     */
    public SfrResponse() {
        // Ne fait rien
    }

    public SfrResponse(final T pMethodReturnObject) {
        this.methodReturnObject = pMethodReturnObject;
    }

    public T getMethodReturnObject() {
        return methodReturnObject;
    }

    public void setMethodReturnObject(final T pMethodReturnObject) {
        this.methodReturnObject = pMethodReturnObject;
    }

    public String getCodRet() {
        return codRet;
    }

    public void setCodRet(final String pCodRet) {
        this.codRet = pCodRet;
    }

    public String getCodCplt() {
        return codCplt;
    }

    public void setCodCplt(final String pCodCplt) {
        this.codCplt = pCodCplt;
    }

    public String getLibRet() {
        return libRet;
    }

    public void setLibRet(final String pLibRet) {
        this.libRet = pLibRet;
    }

    public String getSuiIdt() {
        return suiIdt;
    }

    public void setSuiIdt(final String pSuiIdt) {
        this.suiIdt = pSuiIdt;
    }

    public String getVerrTyp() {
        return verrTyp;
    }

    public void setVerrTyp(final String pVerrTyp) {
        this.verrTyp = pVerrTyp;
    }

    public String getVerrIdt() {
        return verrIdt;
    }

    public void setVerrIdt(final String pVerrIdt) {
        this.verrIdt = pVerrIdt;
    }

    public String getNbrOccTrt() {
        return nbrOccTrt;
    }

    public void setNbrOccTrt(final String pNbrOcctrt) {
        this.nbrOccTrt = pNbrOcctrt;
    }

    public String getNbrOccRet() {
        return nbrOccRet;
    }

    public void setNbrOccRet(final String pNbrOccret) {
        this.nbrOccRet = pNbrOccret;
    }

    /**
     * Lists only the header fields; methodReturnObject is left out, so logging a response does not
     * render the payload.
     */
    @Override
    public String toString() {
        return "SfrResponse [codRet=" + codRet + ", codCplt=" + codCplt + ", libRet=" + libRet + ", suiIdt=" + suiIdt
                + ", verrTyp=" + verrTyp + ", verrIdt=" + verrIdt + ", nbrOccTrt=" + nbrOccTrt + ", nbrOccRet="
                + nbrOccRet + "]";
    }

}
