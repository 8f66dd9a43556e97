/*
 * Looks up the profile labels held for a user id by sending one rechercherPmRnParId SOAP request
 * through the injected port type and keeping only the label of each returned profile, with results
 * cached per user id by Spring.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh;

import fr.ixvitix.sk.starter.logging.MethodLog;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.PPRNHServicePortType;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmRnParIdRequest;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmRnParIdResponse;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.spi.PasseportRnhRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class DefaultPasseportRnhRepository implements PasseportRnhRepository {

    private static final Logger LOGGER = LogManager.getLogger();

    private final PPRNHServicePortType wsPPRNHServicePortType;

    public DefaultPasseportRnhRepository(PPRNHServicePortType wsPPRNHServicePortType) {
        this.wsPPRNHServicePortType = wsPPRNHServicePortType;
    }

    /**
     * With Spring caching enabled, the single userId argument is the key in the habilitations
     * cache, so a repeat call with the same id returns the stored list without sending a new
     * request.
     */
    @Override
    @MethodLog
    @Cacheable("habilitations")
    public List<String> getHabilitationsForUserId(String userId) {
        // One request per call: the repository is a shared singleton
        RechercherPmRnParIdRequest rechercherPmRnParIdRequest = new RechercherPmRnParIdRequest();
        rechercherPmRnParIdRequest.setIdAgent(userId);
        RechercherPmRnParIdResponse rechercherPmRnParIdResponse = wsPPRNHServicePortType.rechercherPmRnParId(rechercherPmRnParIdRequest);

        // Labels keep the order of the profiles in the response and any duplicates; a response
        // with no profiles yields an empty list.
        return rechercherPmRnParIdResponse.getProfilsMetier().stream()
            .map(x -> x.getLibelleProfil())
            .collect(Collectors.toList());

    }
}
