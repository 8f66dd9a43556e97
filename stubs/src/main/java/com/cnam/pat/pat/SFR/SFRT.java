package com.cnam.pat.pat.SFR;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remplaçant des champs techniques d'une trame SFR de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class SFRT {

    private final Map<String, String> champs = new LinkedHashMap<>();

    public Map<String, String> getChamps() {
        return champs;
    }

    public void setXXX_SFR_NOM(String valeur) {
        champs.put("XXX_SFR_NOM", valeur);
    }

    public void setXXX_SFR_VER(String valeur) {
        champs.put("XXX_SFR_VER", valeur);
    }

    public void setXXX_APP_COD(String valeur) {
        champs.put("XXX_APP_COD", valeur);
    }

    public void setXXX_APP_PGM(String valeur) {
        champs.put("XXX_APP_PGM", valeur);
    }

    public void setXXX_APP_VER(String valeur) {
        champs.put("XXX_APP_VER", valeur);
    }

    public void setXXX_CLE_NOM(String valeur) {
        champs.put("XXX_CLE_NOM", valeur);
    }

    public void setXXX_CLI_TYP(String valeur) {
        champs.put("XXX_CLI_TYP", valeur);
    }

    public void setXXX_FONC_COD(String valeur) {
        champs.put("XXX_FONC_COD", valeur);
    }

    public void setXXX_IDT_CPLT(String valeur) {
        champs.put("XXX_IDT_CPLT", valeur);
    }

    public void setXXX_IDT_SECUR(String valeur) {
        champs.put("XXX_IDT_SECUR", valeur);
    }

    public void setXXX_OBJ_NOM(String valeur) {
        champs.put("XXX_OBJ_NOM", valeur);
    }

    public void setXXX_OBJ_VER(String valeur) {
        champs.put("XXX_OBJ_VER", valeur);
    }

    public void setXXX_SUI_IDT(String valeur) {
        champs.put("XXX_SUI_IDT", valeur);
    }

    public void setXXX_SUI_SEQ(String valeur) {
        champs.put("XXX_SUI_SEQ", valeur);
    }

    public void setXXX_VERR_IDT(String valeur) {
        champs.put("XXX_VERR_IDT", valeur);
    }

    public void setXXX_VERR_TYP(String valeur) {
        champs.put("XXX_VERR_TYP", valeur);
    }
}
