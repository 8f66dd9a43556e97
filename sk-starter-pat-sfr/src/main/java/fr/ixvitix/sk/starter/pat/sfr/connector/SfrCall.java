package fr.ixvitix.sk.starter.pat.sfr.connector;

import com.cnam.pat.infra.exceptions.AppException;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.ParsingException;
import com.cnam.pat.service.exception.ServiceDuplicatedException;
import com.cnam.pat.service.exception.ServiceNotFoundException;
import com.cnam.pat.service.exception.ServiceRequestEmptyException;
import com.cnam.pat.service.exception.ServiceRequestNotFoundException;
import com.cnam.pat.service.exception.TrameMalformedException;

/**
 * Classe représentant un appel de service SFR.
 * Elle contient la requête SFR et la réponse SFR.
 *
 * @param <T> Le type de classe utilisé dans l'appel.
 */
public class SfrCall<T> {
    /** La requête décrivant l'appel. */
    private final SfrServiceRequest request;
    /** La réponse au service. */
    private SfrServiceResponse response;
    /** Le connecteur. */
    private final AbstractSfrPatConnector<T> connector;

    /**
     * Constructeur de la classe.
     * @param pRequest La requête du service à utiliser.
     * @param pConnector Le connecteur utilisé pour l'appel.
     */
    public SfrCall(final SfrServiceRequest pRequest, final AbstractSfrPatConnector<T> pConnector) {
        // A call is normally obtained through connector.newSfrCall(). getResponse() returns null
        // until execute or initResponse has run.
        this.request = pRequest;
        this.connector = pConnector;
    }

    /**
     * Exécute le service et stocke la réponse dans l'instance de {@link SfrServiceResponse}. Renvoie l'objet
     * métier correspondant.
     * @return L'objet métier correspondant à la réponse du service SFR.
     */
    public T execute() {
        // A new empty response is made on every execution, so running the same call twice never
        // keeps the previous result.
        initResponse();
        // The key must be pushed before the internal request is handed to the client, otherwise it
        // is not part of what is sent.
        request.pushKeyIfNecessary();   
        try {
            // Checked exceptions from the client are wrapped unchecked, so a transport or parsing
            // failure surfaces as a RuntimeException with the original as its cause.
            response.setServiceResponse(connector.getServiceClient().doTheJob(request.getInternalServiceRequest()));   
        } catch (AppException | ServiceNotFoundException | ServiceDuplicatedException | ChampNotFoundException
                | TrameMalformedException | ParsingException | ServiceRequestNotFoundException
                | ServiceRequestEmptyException e) {
            throw new RuntimeException(e);
        }
        // The error handler runs before the adapter, so the adapter only ever sees responses the
        // handler let through. With the generic handler, any fatal code stops here with an
        // exception.
        connector.getErrorHandler().handleError(response);
        return connector.getDataModelAdapter().getDataObject(response);
    }

    /**
     * Renvoie la requête associée à l'appel du service.
     * @return La requête associée à l'appel du service.
     */
    public SfrServiceRequest getRequest() {
        return this.request;
    }

    /**
     * Renvoie la réponse associée à l'appel du service.
     * @return La réponse associée à l'appel du service.
     */
    public SfrServiceResponse getResponse() {
        return this.response;
    }

    /**
     * Initialise la réponse vide associée à l'appel du service.
     */
    public void initResponse() {
        response = new SfrServiceResponse();
    }

}
