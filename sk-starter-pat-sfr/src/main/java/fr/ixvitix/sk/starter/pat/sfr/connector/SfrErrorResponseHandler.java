package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Le gestionnaire d'erreurs après l'appel à un service SFR.
 *
 */
public interface SfrErrorResponseHandler {

    /**
     * Gère les erreurs renvoyées par les appels à des services SFR
     * @param response Le réponse à l'appel du service SFR.
     */
    void handleError(final SfrServiceResponse response);
}
