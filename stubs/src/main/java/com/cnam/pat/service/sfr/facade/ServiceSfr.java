package com.cnam.pat.service.sfr.facade;

import com.cnam.pat.infra.exceptions.BusinessException;
import com.cnam.pat.infra.exceptions.TechnicalException;
import com.cnam.pat.pat.SFR.SFRRequest;
import com.cnam.pat.pat.SFR.SFRResponse;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.facade.CallWSSaltService;

import java.util.Map;

/**
 * Remplaçant d'un service SFR de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) : la requête
 * (trames technique {@code T} et de données {@code S}) est envoyée au serveur SALT, qui rend la trame de données
 * de la réponse, ou un code retour d'erreur.
 */
public class ServiceSfr {

    private final String service;
    private final String version;

    public ServiceSfr(String service, String version) throws TechnicalException {
        this.service = service;
        this.version = version;
    }

    public SFRResponse doTheJob(SFRRequest request) throws TechnicalException, BusinessException, ChampNotFoundException {
        String trame = "SERVICE " + service + " " + version + "\nT " + CallWSSaltService.encoder(request.getSFRT().getChamps())
                + "\nS " + CallWSSaltService.encoder(request.getSFRD().getChamps()) + "\n";
        String[] lignes = CallWSSaltService.appeler(service, trame).split("\n");
        Map<String, String> entete = CallWSSaltService.decoder(lignes[0].substring(2));
        if (!"00".equals(entete.get("XXX_COD_RET"))) {
            throw new BusinessException("Code retour " + entete.get("XXX_COD_RET") + " de " + service + " : " + entete.get("XXX_LIB_RET"), null);
        }
        if (lignes.length < 2 || !lignes[1].startsWith("S ")) {
            throw new ChampNotFoundException("Réponse de " + service + " sans trame de données");
        }
        SFRResponse response = new SFRResponse();
        response.getSFRD().getChamps().putAll(CallWSSaltService.decoder(lignes[1].substring(2)));
        return response;
    }
}
