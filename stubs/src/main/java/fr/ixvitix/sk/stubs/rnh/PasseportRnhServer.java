package fr.ixvitix.sk.stubs.rnh;

import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.PPRNHServiceImpl;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.PPRNHServicePortType;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.ProfilMetierType;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmRnParIdRequest;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated.RechercherPmRnParIdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

/**
 * Serveur de substitution du service SOAP 1.2 Passeport RNH, sur localhost au port donné, à l'adresse
 * {@code http://localhost:{port}/rnh} : {@code rechercherPmRnParId} rend les profils métier de l'agent qu'il détient.
 */
public class PasseportRnhServer implements AutoCloseable {

    private final Map<String, List<ProfilMetierType>> profils = new ConcurrentHashMap<>();
    private final Server server;
    private final String address;

    public PasseportRnhServer(int port) {
        address = "http://localhost:" + port + "/rnh";
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setServiceClass(PPRNHServicePortType.class);
        factory.setServiceBean(new Service());
        factory.setAddress(address);
        factory.setBindingId(SOAPBinding.SOAP12HTTP_BINDING);
        server = factory.create();
    }

    public String getAddress() {
        return address;
    }

    public PasseportRnhServer profil(String idAgent, String idProfil, String libelleProfil) {
        ProfilMetierType profil = new ProfilMetierType();
        profil.setIdProfil(idProfil);
        profil.setLibelleProfil(libelleProfil);
        profils.computeIfAbsent(idAgent, id -> new ArrayList<>()).add(profil);
        return this;
    }

    private class Service extends PPRNHServiceImpl {
        @Override
        public RechercherPmRnParIdResponse rechercherPmRnParId(RechercherPmRnParIdRequest request) {
            RechercherPmRnParIdResponse response = new RechercherPmRnParIdResponse();
            response.getProfilsMetier().addAll(profils.getOrDefault(request.getIdAgent(), List.of()));
            return response;
        }
    }

    @Override
    public void close() {
        server.destroy();
    }
}
