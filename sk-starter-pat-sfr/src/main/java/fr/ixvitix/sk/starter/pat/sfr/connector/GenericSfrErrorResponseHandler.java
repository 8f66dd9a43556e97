package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Implémentation générique du handler d'erreur mutualisée pour tous les services SFR.
 * Elle s'assure qu'un appel OK à un service SFR a fonctionnellement abouti.
 * Un code retour fatal fonctionnel lève une {@link SfrFunctionalException}, un code retour fatal technique
 * lève une exception technique. Les autres codes retour ne lèvent aucune exception.
 *
 */
public class GenericSfrErrorResponseHandler implements SfrErrorResponseHandler {

    /**
     * Gère les erreurs renvoyées par les appels à des services SFR
     * @param response Le réponse à l'appel du service SFR.
     */
    @Override
    public void handleError(final SfrServiceResponse response) {
        // Only fatal codes throw. A technical fatal code raises a plain RuntimeException, a
        // functional one raises SfrFunctionalException, and any non fatal code returns silently.
        final String codeRet = response.getCodRet();
        final String libRet = response.getLibRet();
        final SfrReturnCodes src = SfrReturnCodes.decode(codeRet, libRet);
        if (src.isFatal()) {
            if (!src.isFonctional()) {
            	// Throwing here guarantees that the functional path below is reached only for
            	// fatal functional codes.
            	throw new RuntimeException(String.format("Exception technique renvoyée par le service SFR %s "
                        + "(Code Complément: %s, Libellé: %s", response.getServiceResponse().getServiceName(),
                        response.getCodCplt(), response.getLibRet()));     
            }
        	throwFunctionalException(response);     	
        }
    }

	/**
	 * This method never returns normally. The response header is copied into a fresh
	 * SfrResponse<Object>, so callers can read the codes through getSfrResponse().
	 */
	public void throwFunctionalException(final SfrServiceResponse response) {
		final SfrResponse<Object> sfrResponse = new SfrResponse<>();
		response.fillResponse(sfrResponse);
		throw new SfrFunctionalException(String.format("Exception fonctionnelle fatale renvoyée par le service SFR %s",response.getServiceResponse().getServiceName()),sfrResponse);	
	}
}
