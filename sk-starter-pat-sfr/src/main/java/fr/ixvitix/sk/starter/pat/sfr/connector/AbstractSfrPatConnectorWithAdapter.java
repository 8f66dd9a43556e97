package fr.ixvitix.sk.starter.pat.sfr.connector;

/**
 * A connector that is also its own adapter: subclasses implement getDataObject, and both
 * constructors register this as the adapter. The afterPropertiesSet check then passes without a
 * separate injection, and one class is enough per service.
 */
public abstract class AbstractSfrPatConnectorWithAdapter<T> extends AbstractSfrPatConnector<T> implements DataModelAdapter<T> {

    /**
     * Constructeur du conecteur. On le positionne comme data model adapter.
     * On ne déclare donc qu'une seule classe par service SFR.
     * @param service Le nom du service.
     * @param version La version du service.
     */
    public AbstractSfrPatConnectorWithAdapter(final String service, final String version) {
        super(service, version);
        this.setDataModelAdapter(this);
    }

    /**
     * Constructeur du conecteur. On le positionne comme data model adapter.
     * On ne déclare donc qu'une seule classe par service SFR.
     * @param service Le nom du service.
     * @param version La version du service.
     * @param errorHandler La gestion des exceptions à surcharger le cas échéant.
     */
    public AbstractSfrPatConnectorWithAdapter(final String service, final String version, final SfrErrorResponseHandler errorHandler) {
        super(service, version, errorHandler);
        this.setDataModelAdapter(this);
    }
}
