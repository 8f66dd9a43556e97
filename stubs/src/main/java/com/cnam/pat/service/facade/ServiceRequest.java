package com.cnam.pat.service.facade;

import com.cnam.pat.service.Parametres.ServiceConfig;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.CleNotFoundException;
import com.cnam.pat.service.exception.DataNotFoundException;
import com.cnam.pat.service.exception.ServiceNotFoundException;
import com.cnam.pat.service.exception.ServiceRequestEmptyException;
import com.cnam.pat.service.exception.ServiceRequestNotFoundException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remplaçant de la requête d'un service de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) :
 * les champs techniques, et des occurrences de clé et de données ; {@link #push()} range l'occurrence courante et
 * en ouvre une nouvelle.
 */
public class ServiceRequest {

    private final ServiceConfig config;
    private final Map<String, String> techniques = new LinkedHashMap<>();
    private final List<Zone[]> occurrences = new ArrayList<>();
    private Zone cle;
    private Zone data;

    ServiceRequest(ServiceConfig config) {
        this.config = config;
        nouvelleOccurrence();
    }

    private void nouvelleOccurrence() {
        cle = new Zone(config.cle);
        data = new Zone(config.data);
    }

    public Zone getCurrentCle() {
        return cle;
    }

    public Zone getCurrentData() {
        return data;
    }

    public void setCLE(String champ, String valeur) throws ChampNotFoundException, CleNotFoundException {
        if (config.cle.isEmpty()) {
            throw new CleNotFoundException("Le service " + config.nom + " n'a pas de clé");
        }
        cle.set(champ, valeur);
    }

    public void setDATA(String champ, String valeur) throws ChampNotFoundException, DataNotFoundException {
        if (config.data.isEmpty()) {
            throw new DataNotFoundException("Le service " + config.nom + " n'a pas de données");
        }
        data.set(champ, valeur);
    }

    public void push() throws ServiceNotFoundException, ServiceRequestNotFoundException, ServiceRequestEmptyException {
        if (cle.isNew() && data.isNew()) {
            throw new ServiceRequestEmptyException("Occurrence vide");
        }
        occurrences.add(new Zone[] {cle, data});
        nouvelleOccurrence();
    }

    public void setXXX_APP_COD(String valeur) {
        techniques.put("XXX_APP_COD", valeur);
    }

    public void setXXX_APP_PGM(String valeur) {
        techniques.put("XXX_APP_PGM", valeur);
    }

    public void setXXX_APP_VER(String valeur) {
        techniques.put("XXX_APP_VER", valeur);
    }

    public void setXXX_CLI_TYP(String valeur) {
        techniques.put("XXX_CLI_TYP", valeur);
    }

    public void setXXX_IDT_CPLT(String valeur) {
        techniques.put("XXX_IDT_CPLT", valeur);
    }

    public void setXXX_IDT_SECUR(String valeur) {
        techniques.put("XXX_IDT_SECUR", valeur);
    }

    public void setXXX_IDT_UNITRT(String valeur) {
        techniques.put("XXX_IDT_UNITRT", valeur);
    }

    public void setXXX_NBR_OCCMAX(String valeur) {
        techniques.put("XXX_NBR_OCCMAX", valeur);
    }

    public void setXXX_OBJ_NOM(String valeur) {
        techniques.put("XXX_OBJ_NOM", valeur);
    }

    public void setXXX_OBJ_VER(String valeur) {
        techniques.put("XXX_OBJ_VER", valeur);
    }

    public void setXXX_SUI_IDT(String valeur) {
        techniques.put("XXX_SUI_IDT", valeur);
    }

    public void setXXX_SUI_SEQ(String valeur) {
        techniques.put("XXX_SUI_SEQ", valeur);
    }

    public void setXXX_VERR_IDT(String valeur) {
        techniques.put("XXX_VERR_IDT", valeur);
    }

    public void setXXX_VERR_TYP(String valeur) {
        techniques.put("XXX_VERR_TYP", valeur);
    }

    public void setXXX_FONC_COD(String valeur) {
        techniques.put("XXX_FONC_COD", valeur);
    }

    public void setXXX_COD_ORG(String valeur) {
        techniques.put("XXX_COD_ORG", valeur);
    }

    public void setXXX_CLE_NOM(String valeur) {
        techniques.put("XXX_CLE_NOM", valeur);
    }

    /**
     * @return la trame : le service, les champs techniques, puis une ligne {@code K} et {@code D} par occurrence
     */
    String trame() throws ServiceRequestEmptyException {
        List<Zone[]> toutes = new ArrayList<>(occurrences);
        if (!cle.isNew() || !data.isNew()) {
            toutes.add(new Zone[] {cle, data});
        }
        if (toutes.isEmpty()) {
            throw new ServiceRequestEmptyException("Requête sans occurrence pour " + config.nom);
        }
        StringBuilder trame = new StringBuilder("SERVICE " + config.nom + " " + config.version + "\n");
        trame.append("T ").append(CallWSSaltService.encoder(techniques)).append('\n');
        toutes.forEach(o -> trame.append("K ").append(o[0].format()).append("\nD ").append(o[1].format()).append('\n'));
        return trame.toString();
    }
}
