package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * Connecteur générique dont l'adapter de modèle doit être positionné via
 * {@link #setDataModelAdapter(DataModelAdapter)}.
 */
public class GenericSfrPatConnector extends AbstractSfrPatConnector<Object> {

    /**
     * Constructeur du connecteur. On utilise l'analyseur de code retour générique tel qu'implémenté dans la classe
     * {@link GenericSfrErrorResponseHandler}.
     * @param pService Le nom du service
     * @param pVersion La version du service
     */
    public GenericSfrPatConnector(final String pService, final String pVersion) {
        // No handler is given, so the generic one is used. The adapter still has to be set with
        // setDataModelAdapter, or afterPropertiesSet throws IllegalStateException.
        super(pService, pVersion);
    }

    /**
     * Constructeur du connecteur. On utilise l'analyseur de code retour par défaut si pErrorHandler est non
     * initialisé.
     * @param pService Le nom du service
     * @param pVersion La version du service
     * @param pErrorHandler L'analyseur de code retour
     */
    public GenericSfrPatConnector(final String pService, final String pVersion,
            final SfrErrorResponseHandler pErrorHandler) {
        // A null pErrorHandler is accepted and replaced by the generic handler in the parent
        // constructor.
        super(pService, pVersion, pErrorHandler);
    }

}
