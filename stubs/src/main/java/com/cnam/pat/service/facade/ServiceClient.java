package com.cnam.pat.service.facade;

import com.cnam.pat.infra.exceptions.AppException;
import com.cnam.pat.infra.exceptions.TechnicalException;
import com.cnam.pat.service.Parametres;
import com.cnam.pat.service.Parametres.ServiceConfig;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.ParsingException;
import com.cnam.pat.service.exception.ServiceDuplicatedException;
import com.cnam.pat.service.exception.ServiceNotFoundException;
import com.cnam.pat.service.exception.ServiceRequestEmptyException;
import com.cnam.pat.service.exception.ServiceRequestNotFoundException;
import com.cnam.pat.service.exception.TrameMalformedException;

/**
 * Remplaçant du client d'un service de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) : il
 * crée les requêtes du service configuré et les envoie au serveur SALT.
 */
public class ServiceClient {

    private final String service;
    private final String version;

    public ServiceClient(String service, String version)
            throws TechnicalException, ServiceDuplicatedException, ServiceNotFoundException, ParsingException {
        this.service = service;
        this.version = version;
    }

    /**
     * @return la configuration du service, cherchée dans {@link Parametres} à l'appel : le client peut être créé
     * avant {@code Parametres.init}
     */
    private ServiceConfig config() throws ServiceNotFoundException, ServiceDuplicatedException, ParsingException {
        try {
            return Parametres.service(service, version);
        } catch (TechnicalException e) {
            throw new ServiceNotFoundException(e.getMessage());
        }
    }

    public ServiceRequest getRequestInstance()
            throws ServiceNotFoundException, ServiceDuplicatedException, ServiceRequestNotFoundException, ParsingException {
        return new ServiceRequest(config());
    }

    public ServiceResponse doTheJob(ServiceRequest request)
            throws AppException, ServiceNotFoundException, ServiceDuplicatedException, ChampNotFoundException,
            TrameMalformedException, ParsingException, ServiceRequestNotFoundException, ServiceRequestEmptyException {
        ServiceConfig config = config();
        return new ServiceResponse(config, CallWSSaltService.appeler(config.nom, request.trame()));
    }
}
