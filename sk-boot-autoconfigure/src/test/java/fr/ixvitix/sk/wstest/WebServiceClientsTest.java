/*
 * Starts stub servers for the Passeport REST and Passeport RNH services and boots only the
 * auto-configurations they need. It then checks that the repositories read each user's
 * habilitations back from the stubs. A last test checks which SMIR handler beans the Desir
 * auto-configuration creates in each mode. It also checks that the Espoir handler exists only when
 * a property under its prefix is set. Each stub is closed by try-with-resources once its context
 * runner has finished.
 */
package fr.ixvitix.sk.wstest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cnamts.bimc.espoir.handler.client.EspoirClientHandler;
import fr.cnamts.yo.smir.interceptor.ClientCXFInterceptor;
import fr.cnamts.yo.smir.interceptor.SMIRClientSOAPHandler;
import fr.cnamts.yo.smir.interceptor.SMIRServerSOAPHandler;

import fr.ixvitix.sk.boot.autoconfigure.soap.cxf.SoapCxfAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.soap.desir.SoapDesirAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.soap.espoir.EspoirClientHandlerAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.ws.passeport.WsPasseportAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.ws.passeportrnh.WsPasseportRnhAutoConfiguration;
import fr.ixvitix.sk.starter.security.ws.passeport.model.HabilitationsApplicatives;
import fr.ixvitix.sk.starter.security.ws.passeport.model.ProfilApplicatif;
import fr.ixvitix.sk.starter.security.ws.passeport.rnh.spi.PasseportRnhRepository;
import fr.ixvitix.sk.starter.security.ws.passeport.spi.PasseportRepository;
import fr.ixvitix.sk.stubs.passeport.PasseportServer;
import fr.ixvitix.sk.stubs.rnh.PasseportRnhServer;

import java.util.Base64;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.client.RestTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.test.util.TestSocketUtils;
import org.springframework.web.client.HttpClientErrorException;

class WebServiceClientsTest {

    /**
     * Drops the first and last characters of the raw habilitations string and Base64-decodes the
     * rest. The result is read as JSON for a set of HabilitationsApplicatives, and the profiles of
     * all applications are flattened into one set, so duplicates collapse.
     */
    private static Set<ProfilApplicatif> profils(String habilitations) throws Exception {
        String base64 = habilitations.substring(1, habilitations.length() - 1);
        Set<HabilitationsApplicatives> decoded = new ObjectMapper().readValue(Base64.getDecoder().decode(base64),
                new TypeReference<Set<HabilitationsApplicatives>>() { });
        return decoded.stream().flatMap(app -> app.getListepa().stream()).collect(Collectors.toSet());
    }

    @Test
    void passeportRepositoryReadsEachUserHabilitations() throws Exception {
        // Port 0 asks for any free port, which is read back with getPort. martin holds LECTEUR on
        // APP1 and ADMIN on another application.
        try (PasseportServer passeport = new PasseportServer(0)
                .habilitation("dupont", "APP1", "ADMIN", "P1")
                .habilitation("martin", "APP1", "LECTEUR", "")
                .habilitation("martin", "AUTRE", "ADMIN", "")) {
            // Only the RestTemplate and Passeport auto-configurations are loaded. The
            // applicationsId property names APP1 as the application whose habilitations are
            // wanted.
            new WebApplicationContextRunner()
                    .withConfiguration(AutoConfigurations.of(RestTemplateAutoConfiguration.class, WsPasseportAutoConfiguration.class))
                    .withPropertyValues("sk.service.rest-passeport.url=http://localhost:" + passeport.getPort(),
                            "sk.service.rest-passeport.applicationsId=APP1")
                    .run(context -> {
                        PasseportRepository repository = context.getBean(PasseportRepository.class);
                        assertThat(profils(repository.getHabilitationsForUserId("dupont")))
                                .extracting(ProfilApplicatif::getCodePa, ProfilApplicatif::getPerimetre)
                                .containsExactly(org.assertj.core.groups.Tuple.tuple("ADMIN", "P1"));
                        // martin's ADMIN profile on AUTRE is expected to be absent from the
                        // result, leaving only the APP1 profile with an empty perimeter.
                        assertThat(profils(repository.getHabilitationsForUserId("martin")))
                                .extracting(ProfilApplicatif::getCodePa, ProfilApplicatif::getPerimetre)
                                .containsExactly(org.assertj.core.groups.Tuple.tuple("LECTEUR", ""));
                        // For a user the stub does not know, the repository is expected to throw
                        // HttpClientErrorException.NotFound, the 404 client error.
                        assertThatThrownBy(() -> repository.getHabilitationsForUserId("inconnu"))
                                .isInstanceOf(HttpClientErrorException.NotFound.class);
                    });
        }
    }

    @Test
    void passeportRnhRepositoryReadsTheAgentProfiles() {
        // This stub is given an explicit free port from TestSocketUtils. agent1 has two profiles.
        try (PasseportRnhServer rnh = new PasseportRnhServer(TestSocketUtils.findAvailableTcpPort())
                .profil("agent1", "P01", "GESTIONNAIRE").profil("agent1", "P02", "SUPERVISEUR")) {
            new WebApplicationContextRunner()
                    .withConfiguration(AutoConfigurations.of(SoapCxfAutoConfiguration.class, WsPasseportRnhAutoConfiguration.class))
                    .withPropertyValues("sk.service.rest-passeport-rnh.url=" + rnh.getAddress())
                    .run(context -> assertThat(context.getBean(PasseportRnhRepository.class).getHabilitationsForUserId("agent1"))
                            .containsExactly("GESTIONNAIRE", "SUPERVISEUR"));
        }
    }

    @Test
    void desirModeSelectsTheHandlersAndEspoirCarriesItsProperties() {
        // Context runners are immutable: each withPropertyValues call returns a new runner, so the
        // three runs below do not share properties.
        WebApplicationContextRunner desir = new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(SoapDesirAutoConfiguration.class));
        // With no sk.soap.desir.mode set, the client handler and the CXF interceptor are created,
        // but not the server handler.
        desir.run(context -> assertThat(context).hasSingleBean(SMIRClientSOAPHandler.class)
                .hasSingleBean(ClientCXFInterceptor.class).doesNotHaveBean(SMIRServerSOAPHandler.class));
        // Server mode keeps only the server handler.
        desir.withPropertyValues("sk.soap.desir.mode=server").run(context -> assertThat(context)
                .hasSingleBean(SMIRServerSOAPHandler.class).doesNotHaveBean(SMIRClientSOAPHandler.class)
                .doesNotHaveBean(ClientCXFInterceptor.class));
        // client-server mode creates all three beans.
        desir.withPropertyValues("sk.soap.desir.mode=client-server").run(context -> assertThat(context)
                .hasSingleBean(SMIRServerSOAPHandler.class).hasSingleBean(SMIRClientSOAPHandler.class)
                .hasSingleBean(ClientCXFInterceptor.class));

        ApplicationContextRunner espoir = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(EspoirClientHandlerAutoConfiguration.class));
        // Without any sk.espoir.properties entry no Espoir handler exists. With espoir.from set,
        // its toString is expected to show that property.
        espoir.run(context -> assertThat(context).doesNotHaveBean(EspoirClientHandler.class));
        espoir.withPropertyValues("sk.espoir.properties.espoir.from=APP1")
                .run(context -> assertThat(context.getBean(EspoirClientHandler.class).toString()).contains("espoir.from=APP1"));
    }
}
