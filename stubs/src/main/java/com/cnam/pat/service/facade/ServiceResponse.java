package com.cnam.pat.service.facade;

import com.cnam.pat.service.Parametres;
import com.cnam.pat.service.Parametres.ServiceConfig;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.DataNotFoundException;
import com.cnam.pat.service.exception.TrameMalformedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Remplaçant de la réponse d'un service de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) :
 * les champs d'en-tête (codes retour...) et les occurrences de données, parcourues par {@link #goFirst()} et
 * {@link #goNext()}.
 */
public class ServiceResponse {

    private final ServiceConfig config;
    private final Map<String, String> entete;
    private final List<Map<String, String>> occurrences = new ArrayList<>();
    private int courante;

    ServiceResponse(ServiceConfig config, String trame) throws TrameMalformedException {
        this.config = config;
        String[] lignes = trame.split("\n");
        if (lignes.length == 0 || !lignes[0].startsWith("H ")) {
            throw new TrameMalformedException("Réponse sans en-tête pour " + config.nom);
        }
        entete = CallWSSaltService.decoder(lignes[0].substring(2));
        for (int i = 1; i < lignes.length; i++) {
            if (!lignes[i].startsWith("D ")) {
                throw new TrameMalformedException("Ligne inattendue dans la réponse de " + config.nom + " : " + lignes[i]);
            }
            occurrences.add(Zone.lire(config.data, lignes[i].substring(2), Parametres.isTrim()));
        }
    }

    public String get(String champ) throws ChampNotFoundException, DataNotFoundException {
        Map<String, String> data = getCurrentData();
        if (data == null) {
            throw new DataNotFoundException("Aucune occurrence courante pour " + config.nom);
        }
        if (!data.containsKey(champ)) {
            throw new ChampNotFoundException("Champ inconnu : " + champ);
        }
        return data.get(champ);
    }

    public Map<String, String> getCurrentData() {
        return courante < occurrences.size() ? occurrences.get(courante) : null;
    }

    public void goFirst() {
        courante = 0;
    }

    public void goNext() {
        courante++;
    }

    public String getServiceName() {
        return config.nom;
    }

    public String getXXX_COD_RET() {
        return entete.get("XXX_COD_RET");
    }

    public String getXXX_COD_CPLT() {
        return entete.get("XXX_COD_CPLT");
    }

    public String getXXX_LIB_RET() {
        return entete.get("XXX_LIB_RET");
    }

    public String getXXX_SUI_IDT() {
        return entete.get("XXX_SUI_IDT");
    }

    public String getXXX_VERR_TYP() {
        return entete.get("XXX_VERR_TYP");
    }

    public String getXXX_VERR_IDT() {
        return entete.get("XXX_VERR_IDT");
    }

    public String getXXX_NBR_OCCTRT() {
        return entete.get("XXX_NBR_OCCTRT");
    }

    public String getXXX_NBR_OCCRET() {
        return entete.get("XXX_NBR_OCCRET");
    }
}
