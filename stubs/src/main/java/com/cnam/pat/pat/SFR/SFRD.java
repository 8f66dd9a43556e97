package com.cnam.pat.pat.SFR;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remplaçant des champs de données d'une trame SFR (tampons de clé et de données) de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class SFRD {

    private final Map<String, String> champs = new LinkedHashMap<>();

    public Map<String, String> getChamps() {
        return champs;
    }

    public void setXXX_COD_ORG(String valeur) {
        champs.put("XXX_COD_ORG", valeur);
    }

    public void setXXX_IDT_UNITRT(String valeur) {
        champs.put("XXX_IDT_UNITRT", valeur);
    }

    public void setXXX_NBR_OCCMAX(String valeur) {
        champs.put("XXX_NBR_OCCMAX", valeur);
    }

    public void setXXX_NBR_OCCCLE(String valeur) {
        champs.put("XXX_NBR_OCCCLE", valeur);
    }

    public void setXXX_LNG_OCCCLE(String valeur) {
        champs.put("XXX_LNG_OCCCLE", valeur);
    }

    public void setXXX_BUF_CLE(String valeur) {
        champs.put("XXX_BUF_CLE", valeur);
    }

    public void setXXX_BUF_DATA(String valeur) {
        champs.put("XXX_BUF_DATA", valeur);
    }

    public String getXXX_BUF_CLE() {
        return champs.get("XXX_BUF_CLE");
    }

    public String getXXX_BUF_DATA() {
        return champs.get("XXX_BUF_DATA");
    }
}
