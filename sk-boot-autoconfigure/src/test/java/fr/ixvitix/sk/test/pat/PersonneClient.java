/*
 * Declares three calls to the LIRE function of PERSONNE version 001, each keyed by NUMERO padded
 * left with zeros. Only the return type differs. The tests show that it selects the result shape:
 * one record or null, a list that may be empty, or the record wrapped with its return code and
 * occurrence count.
 */
package fr.ixvitix.sk.test.pat;

import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrClient;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrFunction;
import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrPrimitiveKeyParam;
import fr.ixvitix.sk.starter.pat.sfr.connector.PaddingStrategy;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrResponse;

import java.util.List;

/**
 * Client SFR d'une application, déclaré par son interface
 */
@SfrClient(service = "PERSONNE", version = "001")
public interface PersonneClient {

    @SfrFunction("LIRE")
    Personne lire(@SfrPrimitiveKeyParam(value = "NUMERO", padding = PaddingStrategy.PADDING_LEFT_WITH_ZERO) String numero);

    @SfrFunction("LIRE")
    List<Personne> lister(@SfrPrimitiveKeyParam(value = "NUMERO", padding = PaddingStrategy.PADDING_LEFT_WITH_ZERO) String numero);

    @SfrFunction("LIRE")
    SfrResponse<Personne> lireAvecCodes(@SfrPrimitiveKeyParam(value = "NUMERO", padding = PaddingStrategy.PADDING_LEFT_WITH_ZERO) String numero);
}
