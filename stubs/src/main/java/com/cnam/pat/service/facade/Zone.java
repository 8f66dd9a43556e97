package com.cnam.pat.service.facade;

import com.cnam.pat.service.exception.ChampNotFoundException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remplaçant d'une zone de clé ou de données de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt
 * public) : des champs de taille fixe, mis bout à bout dans la trame, chacun complété à droite par des blancs.
 */
public class Zone {

    private final LinkedHashMap<String, Integer> champs;
    private final Map<String, String> valeurs = new HashMap<>();

    public Zone(LinkedHashMap<String, Integer> champs) {
        this.champs = champs;
    }

    public int getSize(String champ) throws ChampNotFoundException {
        Integer taille = champs.get(champ);
        if (taille == null) {
            throw new ChampNotFoundException("Champ inconnu : " + champ);
        }
        return taille;
    }

    /**
     * @return vrai si aucun champ n'a été renseigné
     */
    public boolean isNew() {
        return valeurs.isEmpty();
    }

    public void set(String champ, String valeur) throws ChampNotFoundException {
        getSize(champ);
        valeurs.put(champ, valeur);
    }

    public String format() {
        StringBuilder zone = new StringBuilder();
        champs.forEach((champ, taille) -> {
            String valeur = valeurs.getOrDefault(champ, "");
            zone.append(valeur.length() > taille ? valeur.substring(0, taille) : String.format("%-" + taille + "s", valeur));
        });
        return zone.toString();
    }

    /**
     * @return les valeurs des champs lus dans la zone, sans les blancs de fin si {@code trim}
     */
    public static Map<String, String> lire(LinkedHashMap<String, Integer> champs, String zone, boolean trim) {
        Map<String, String> valeurs = new LinkedHashMap<>();
        int debut = 0;
        for (Map.Entry<String, Integer> champ : champs.entrySet()) {
            String valeur = zone.substring(Math.min(debut, zone.length()), Math.min(debut + champ.getValue(), zone.length()));
            valeurs.put(champ.getKey(), trim ? valeur.stripTrailing() : valeur);
            debut += champ.getValue();
        }
        return valeurs;
    }
}
