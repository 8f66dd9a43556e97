package fr.ixvitix.sk.starter.pat.sfr.connector;

import static fr.ixvitix.sk.starter.pat.sfr.connector.SfrConstantes.BLANK_VALUE;

import java.util.Objects;

/**
 * Les paramètres de la zone des champs techniques de la requête.
 *
 */
public class SfrRequestTechParam {

    /**
     * Every field starts at BLANK_VALUE, the marker for a field filled with spaces, so an unset
     * field holds that marker rather than null.
     */
    private String appCod = BLANK_VALUE;

    private String appPgm = BLANK_VALUE;

    private String appVer = BLANK_VALUE;

    private String cleNom = BLANK_VALUE;

    private String cliTyp = BLANK_VALUE;

    private String codOrg = BLANK_VALUE;

    private String idtCplt = BLANK_VALUE;

    private String idtSecur = BLANK_VALUE;

    private String idtUniTrt = BLANK_VALUE;

    /**
     * Kept as text like every other field, so a count is passed as its string form, with no
     * numeric check.
     */
    private String nbrOccMax = BLANK_VALUE;

    private String objNom = BLANK_VALUE;

    private String objVer = BLANK_VALUE;

    /**
     * suiIdt, verrTyp and verrIdt share their names with fields of SfrResponse. Any reuse between
     * the two has to be copied explicitly, since nothing here links them.
     */
    private String suiIdt = BLANK_VALUE;

    private String suiSeq = BLANK_VALUE;

    private String verrIdt = BLANK_VALUE;

    private String verrTyp = BLANK_VALUE;

    /**
     * Renvoie la valeur du champ code application.
     * @return La valeur du champ code application.
     */
    public String getAppCod() {
        return appCod;
    }

    /**
     * Définit le champ code application.
     * @param pAppCod La valeur du champ code application.
     */
    public void setAppCod(final String pAppCod) {
        // No setter validates its argument. Any string, null included, replaces the default
        // marker, and null is handled by equals and hashCode through the Objects helpers.
        this.appCod = pAppCod;
    }

    /**
     * Renvoie la valeur du champ code programme.
     * @return La valeur du champ code programme.
     */
    public String getAppPgm() {
        return appPgm;
    }

    /**
     * Définit le champ code programme.
     * @param pAppPgm La valeur du champ code programme.
     */
    public void setAppPgm(final String pAppPgm) {
        this.appPgm = pAppPgm;
    }

    /**
     * Renvoie la valeur du champ version application.
     * @return La valeur du champ version application.
     */
    public String getAppVer() {
        return appVer;
    }

    /**
     * Définit le champ version application.
     * @param pAppVer La valeur du champ version application.
     */
    public void setAppVer(final String pAppVer) {
        this.appVer = pAppVer;
    }

    /**
     * Renvoie la valeur du champ nom de la clé.
     * @return La valeur du champ nom de la clé.
     */
    public String getCleNom() {
        return cleNom;
    }

    /**
     * Définit le champ nom de la clé.
     * @param pCleNom La valeur du champ nom de la clé.
     */
    public void setCleNom(final String pCleNom) {
        this.cleNom = pCleNom;
    }

    /**
     * Renvoie la valeur du champ type client.
     * @return La valeur du champ type client.
     */
    public String getCliTyp() {
        return cliTyp;
    }

    /**
     * Définit le champ type client.
     * @param pCliTyp La valeur du champ type client.
     */
    public void setCliTyp(final String pCliTyp) {
        this.cliTyp = pCliTyp;
    }

    /**
     * Renvoie la valeur du champ code organisme.
     * @return La valeur du champ code organisme.
     */
    public String getCodOrg() {
        return codOrg;
    }
    /**
     * Définit le champ code organisme.
     * @param pCodOrg La valeur du champ code organisme.
     */
    public void setCodOrg(final String pCodOrg) {
        this.codOrg = pCodOrg;
    }

    /**
     * Renvoie la valeur du champ identifiant de la clé.
     * @return La valeur du champ identifiant de la clé.
     */
    public String getIdtCplt() {
        return idtCplt;
    }

    /**
     * Définit le champ identifiant de la clé.
     * @param pIdtCplt La valeur du champ identifiant de la clé.
     */
    public void setIdtCplt(final String pIdtCplt) {
        this.idtCplt = pIdtCplt;
    }

    /**
     * Renvoie la valeur du champ sélection de la clé.
     * @return La valeur du champ sélection de la clé.
     */
    public String getIdtSecur() {
        return idtSecur;
    }

    /**
     * Définit le champ sélection de la clé.
     * @param pIdtSecur La valeur du champ sélection de la clé.
     */
    public void setIdtSecur(final String pIdtSecur) {
        this.idtSecur = pIdtSecur;
    }

    /**
     * Renvoie la valeur du champ code unité de traitement.
     * @return La valeur du champ code unité de traitement.
     */
    public String getIdtUniTrt() {
        return idtUniTrt;
    }

    /**
     * Définit le champ code unité de traitement.
     * @param pIdtUniTrt La valeur du champ code unité de traitement.
     */
    public void setIdtUniTrt(final String pIdtUniTrt) {
        this.idtUniTrt = pIdtUniTrt;
    }

    /**
     * Renvoie la valeur du champ nombre d'occurrences maximal.
     * @return La valeur du champ nombre d'occurrences maximal.
     */
    public String getNbrOccMax() {
        return nbrOccMax;
    }

    /**
     * Définit le champ nombre d'occurrences maximal.
     * @param pNbrOccMax La valeur du champ nombre d'occurrences maximal.
     */
    public void setNbrOccMax(final String pNbrOccMax) {
        this.nbrOccMax = pNbrOccMax;
    }

    /**
     * Renvoie la valeur du nom de l'objet.
     * @return La valeur du nom de l'objet.
     */
    public String getObjNom() {
        return objNom;
    }

    /**
     * Définit le nom de l'objet.
     * @param pObjNom La valeur du nom de l'objet.
     */
    public void setObjNom(final String pObjNom) {
        this.objNom = pObjNom;
    }

    /**
     * Renvoie la valeur de la version de l'objet.
     * @return La valeur de la version de l'objet.
     */
    public String getObjVer() {
        return objVer;
    }

    /**
     * Définit la version de l'objet.
     * @param pObjVer La valeur de la version de l'objet.
     */
    public void setObjVer(final String pObjVer) {
        this.objVer = pObjVer;
    }

    /**
     * Renvoie la valeur du champ compteur de la suite.
     * @return La valeur du champ compteur de la suite.
     */
    public String getSuiIdt() {
        return suiIdt;
    }

    /**
     * Définit le champ compteur de la suite.
     * @param pSuiIdt La valeur du champ compteur de la suite.
     */
    public void setSuiIdt(final String pSuiIdt) {
        this.suiIdt = pSuiIdt;
    }

    /**
     * Renvoie la valeur du champ séquence de la suite.
     * @return La valeur du champ séquence de la suite.
     */
    public String getSuiSeq() {
        return suiSeq;
    }

    /**
     * Définit le champ séquence de la suite.
     * @param pSuiSeq La valeur du champ séquence de la suite.
     */
    public void setSuiSeq(final String pSuiSeq) {
        this.suiSeq = pSuiSeq;
    }

    /**
     * Renvoie la valeur du champ compteur d'anomalies.
     * @return La valeur du champ compteur d'anomalies.
     */
    public String getVerrIdt() {
        return verrIdt;
    }

    /**
     * Définit le champ compteur d'anomalies.
     * @param pVerrIdt La valeur du champ compteur d'anomalies.
     */
    public void setVerrIdt(final String pVerrIdt) {
        this.verrIdt = pVerrIdt;
    }

    /**
     * Renvoie la valeur du champ indicateur d'anomalies.
     * @return La valeur du champ indicateur d'anomalies.
     */
    public String getVerrTyp() {
        return verrTyp;
    }

    /**
     * Définit le champ indicateur d'anomalies.
     * @param pVerrTyp La valeur du champ indicateur d'anomalies.
     */
    public void setVerrTyp(final String pVerrTyp) {
        this.verrTyp = pVerrTyp;
    }

    /**
     * Uses the same sixteen fields as equals. A field added to one must be added to the other, or
     * equal objects could hash differently.
     */
    @Override
    public int hashCode() {
        return Objects.hash(appCod, appPgm, appVer, cleNom, cliTyp, codOrg, idtCplt, idtSecur, idtUniTrt, nbrOccMax,
                objNom, objVer, suiIdt, suiSeq, verrIdt, verrTyp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof accepts subclasses, so a subclass instance with the same sixteen values is
        // equal to this one.
        if (obj instanceof SfrRequestTechParam) {
            final SfrRequestTechParam other = (SfrRequestTechParam) obj;
            // Every field takes part. Two parameter sets that both keep all their defaults are
            // equal, because both hold BLANK_VALUE everywhere.
            return Objects.equals(appCod, other.appCod) && Objects.equals(appPgm, other.appPgm)
                    && Objects.equals(appVer, other.appVer) && Objects.equals(cleNom, other.cleNom)
                    && Objects.equals(cliTyp, other.cliTyp) && Objects.equals(codOrg, other.codOrg)
                    && Objects.equals(idtCplt, other.idtCplt) && Objects.equals(idtSecur, other.idtSecur)
                    && Objects.equals(idtUniTrt, other.idtUniTrt) && Objects.equals(nbrOccMax, other.nbrOccMax)
                    && Objects.equals(objNom, other.objNom) && Objects.equals(objVer, other.objVer)
                    && Objects.equals(suiIdt, other.suiIdt) && Objects.equals(suiSeq, other.suiSeq)
                    && Objects.equals(verrIdt, other.verrIdt) && Objects.equals(verrTyp, other.verrTyp);
        }
        return false;
    }
}
