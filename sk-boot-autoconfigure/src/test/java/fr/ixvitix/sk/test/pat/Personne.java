/*
 * Holds one PERSONNE record. Each field is filled from the SFR field named in its annotation, with
 * NAISSANCE parsed as yyyyMMdd into a LocalDate.
 */
package fr.ixvitix.sk.test.pat;

import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrDatePattern;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrField;

import java.time.LocalDate;

/**
 * Enregistrement du service SFR PERSONNE
 */
public class Personne {

    @SfrField("NOM")
    String nom;
    @SfrField("PRENOM")
    String prenom;
    @SfrField("NAISSANCE")
    @SfrDatePattern("yyyyMMdd")
    LocalDate naissance;
}
