package fr.ixvitix.sk.starter.pat.sfr.connector;

import com.cnam.pat.infra.exceptions.TechnicalException;
import com.cnam.pat.service.exception.ParsingException;
import com.cnam.pat.service.exception.ServiceDuplicatedException;
import com.cnam.pat.service.exception.ServiceNotFoundException;
import com.cnam.pat.service.exception.ServiceRequestNotFoundException;
import com.cnam.pat.service.facade.ServiceClient;
import com.cnam.pat.service.facade.ServiceRequest;

import org.springframework.beans.factory.InitializingBean;

/**
 * Base of every connector: one instance is bound to one service name and version, and T is the
 * business type returned by its calls. The data model adapter must be set before the bean is
 * initialised.
 */
public abstract class AbstractSfrPatConnector<T> implements InitializingBean {

    private ServiceClient serviceClient;

    private final SfrErrorResponseHandler errorHandler;

    private DataModelAdapter<T> dataModelAdapter;

    public AbstractSfrPatConnector(final String pService, final String pVersion) {
        this(pService, pVersion, null);
    }

    /**
     * A null pErrorHandler falls back to the generic handler, so errorHandler is never null once
     * construction ends.
     */
    public AbstractSfrPatConnector(final String pService, final String pVersion, final SfrErrorResponseHandler pErrorHandler) {
        if (pErrorHandler == null) { // S'il n'y a pas d'annalyseur de code retour défini pour le connecteur on va utiliser l'anallyseur générique.
            this.errorHandler = new GenericSfrErrorResponseHandler();
        } else {
            this.errorHandler = pErrorHandler;
        }
        // The ServiceClient is created at construction. Its checked exceptions are wrapped in a
        // RuntimeException, so a client that cannot be built makes the constructor fail instead of
        // the first call.
        try {
            serviceClient = new ServiceClient(pService, pVersion);
        } catch (TechnicalException | ServiceDuplicatedException | ServiceNotFoundException | ParsingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cette méthode s'assure que l'adapter de modèle et l'analyseur de code retour ont été correctement positionnés.
     */
    public void afterPropertiesSet() {
        // Each call ends in getDataModelAdapter().getDataObject(...), so a missing adapter is
        // rejected at startup rather than on the first execute.
        if (this.dataModelAdapter == null) {
            throw new IllegalStateException("L'adapter de modele doit être injecté");
        }
        if (this.errorHandler == null) {
            throw new IllegalStateException("L'analyseur de code retour doit être injecté");
        }
    }

    /**
     * Créé un nouveau SfrCall (une invocation de méthode pour un service SFR)
     * @return un nouveau SfrCall (une invocation de méthode pour un service SFR)
     */
    public SfrCall<T> newSfrCall() {
        // Every call gets its own request instance from the client, so two SfrCall objects never
        // share request state. Checked exceptions are rethrown unchecked.
        try {
            final ServiceRequest request = serviceClient.getRequestInstance();
            return new SfrCall<T>(new SfrServiceRequest(request), this);
        } catch (ServiceNotFoundException | ServiceDuplicatedException | ServiceRequestNotFoundException
                | ParsingException e) {
            throw new RuntimeException(e);
        }
    }

    public void setDataModelAdapter(final DataModelAdapter<T> pDataModelAdapter) {
        this.dataModelAdapter = pDataModelAdapter;
    }

    public DataModelAdapter<T> getDataModelAdapter() {
        return this.dataModelAdapter;
    }

    /**
     * Only SfrCall needs this, to send the request through doTheJob.
     */
    protected ServiceClient getServiceClient() {
        return serviceClient;
    }

    public SfrErrorResponseHandler getErrorHandler() {
        return errorHandler;
    }
}
