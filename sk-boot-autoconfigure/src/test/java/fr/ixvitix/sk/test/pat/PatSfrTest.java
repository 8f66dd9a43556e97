/*
 * Runs the application against a local PAT SALT stub server and reads the PERSONNE service in two
 * ways. One is the PersonneClient interface, which the application receives as a bean from the
 * configured base package; the other is a hand-written connector bean. The stub is built when the
 * class loads so its URL can feed the dynamic properties. It stays up for every test and is closed
 * only in the @AfterAll method, which then expects the health indicator to report DOWN. Other
 * tests cover return codes, padding strategies and the pat-salt health endpoint.
 */
package fr.ixvitix.sk.test.pat;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import fr.ixvitix.sk.starter.actuator.pat.sfr.PatSaltHealthIndicator;
import fr.ixvitix.sk.starter.actuator.pat.sfr.SfrClientSpvExecSalt;
import fr.ixvitix.sk.starter.pat.sfr.connector.AbstractSfrPatConnectorWithAdapter;
import fr.ixvitix.sk.starter.pat.sfr.connector.PaddingStrategy;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrCall;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrFunctionalException;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrResponse;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrServiceResponse;
import fr.ixvitix.sk.stubs.pat.PatSaltServer;
import fr.ixvitix.sk.test.security.TestKeys;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("open")
class PatSfrTest {

    /**
     * Static, so the server exists before Spring resolves the properties registered below.
     */
    private static final PatSaltServer SALT = salt();

    private static PatSaltServer salt() {
        try {
            // Stub keys are 10 digits, so the client's zero padding must turn "42" into
            // "0000000042" to match. Key 43 holds two records in this order, while keys 20 and 30
            // answer with return codes instead of data.
            return new PatSaltServer(0, StandardCharsets.ISO_8859_1, List.of("classpath:pat/PERSONNE.properties"))
                    .enregistrement("PERSONNE", Map.of("NUMERO", "0000000042"), Map.of("NOM", "DUPONT", "PRENOM", "JEAN", "NAISSANCE", "19800102"))
                    .enregistrement("PERSONNE", Map.of("NUMERO", "0000000043"), Map.of("NOM", "MARTIN", "PRENOM", "ANNE", "NAISSANCE", "19900304"))
                    .enregistrement("PERSONNE", Map.of("NUMERO", "0000000043"), Map.of("NOM", "MARTIN", "PRENOM", "PAUL", "NAISSANCE", "19920506"))
                    .erreur("PERSONNE", Map.of("NUMERO", "0000000020"), "20", "Dossier clos")
                    .erreur("PERSONNE", Map.of("NUMERO", "0000000030"), "30", "Base indisponible");
        } catch (Exception e) {
            // Checked exceptions cannot leave a static initializer, so they are rethrown
            // unchecked; a failure here stops the class before any test runs.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void patProperties(DynamicPropertyRegistry registry) {
        // Key pair generated for application APP1; its string form is passed as private-key-dir.
        String keys = TestKeys.paireRsa("APP1").toString();
        // A method reference, so the URL is read when the property is resolved.
        registry.add("sk.pat.salt.url", SALT::getUrl);
        registry.add("sk.pat.salt.service-configurations", () -> "classpath:pat/PERSONNE.properties");
        registry.add("sk.pat.salt.authapp.private-key-dir", () -> keys);
        registry.add("sk.pat.salt.authapp.application-name", () -> "APP1");
        registry.add("sk.pat.salt.authapp.private-key-pass", () -> "secret");
        // Package that holds PersonneClient, the interface injected below.
        registry.add("sk.pat.sfr.client.base-package", () -> "fr.ixvitix.sk.test.pat");
    }

    /** Connecteur écrit à la main sur le même service */
    static class PersonneConnector extends AbstractSfrPatConnectorWithAdapter<String> {
        PersonneConnector() {
            // Same service and version as the @SfrClient annotation on PersonneClient.
            super("PERSONNE", "001");
        }

        @Override
        public String getDataObject(SfrServiceResponse response) {
            // Moves to the first occurrence before reading fields; for key 42 this returns "JEAN
            // DUPONT".
            response.first();
            return response.getValue("PRENOM") + " " + response.getValue("NOM");
        }
    }

    /** Le connecteur, bean singleton de l'application, est créé avant l'initialisation des paramètres PAT */
    @TestConfiguration(proxyBeanMethods = false)
    static class Connecteurs {
        @Bean
        PersonneConnector personneConnector() {
            return new PersonneConnector();
        }
    }

    @AfterAll
    static void healthIsDownWhenTheServerIs() {
        // The server is closed first, so a fresh indicator with its own client finds nothing and
        // reports DOWN. Doing it after all tests keeps the server up while they run.
        SALT.close();
        assertThat(new PatSaltHealthIndicator(new SfrClientSpvExecSalt(), List.of("PERSONNE")).health().getStatus())
                .isEqualTo(Status.DOWN);
    }

    @Autowired
    private PersonneClient client;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private PersonneConnector connector;

    @Test
    void sfrClientReadsRecordsByTheirPaddedKey() {
        Personne dupont = client.lire("42");
        assertThat(dupont.nom).isEqualTo("DUPONT");
        assertThat(dupont.prenom).isEqualTo("JEAN");
        // NAISSANCE "19800102" is parsed with the yyyyMMdd pattern into 1980-01-02.
        assertThat(dupont.naissance).isEqualTo(LocalDate.of(1980, 1, 2));

        // Both records under key 43 come back in stub order.
        assertThat(client.lister("43")).extracting(p -> p.prenom).containsExactly("ANNE", "PAUL");
        SfrResponse<Personne> avecCodes = client.lireAvecCodes("42");
        // Return code and occurrence count are strings: "00" and "1" for this single record.
        assertThat(avecCodes.getCodRet()).isEqualTo("00");
        assertThat(avecCodes.getNbrOccRet()).isEqualTo("1");
        assertThat(avecCodes.getMethodReturnObject().nom).isEqualTo("DUPONT");
    }

    @Test
    void returnCodesGiveNothingOrExceptions() {
        // Key 99 has no record. The single form returns null and the list form returns an empty
        // list, with no exception.
        assertThat(client.lire("99")).isNull();
        assertThat(client.lister("99")).isEmpty();
        // Code 20 raises the functional exception; code 30 raises another runtime exception whose
        // message names the service.
        assertThatThrownBy(() -> client.lire("20")).isInstanceOf(SfrFunctionalException.class);
        assertThatThrownBy(() -> client.lire("30")).isInstanceOf(RuntimeException.class)
                .isNotInstanceOf(SfrFunctionalException.class).hasMessageContaining("PERSONNE");
    }

    @Test
    void handWrittenConnectorBeanReadsTheSameRecord() {
        SfrCall<String> call = connector.newSfrCall();
        call.getRequest().setFoncCod("LIRE");
        // Padding is given per key here, as on the interface parameter; execute returns what
        // getDataObject builds.
        call.getRequest().setKeyField("NUMERO", "42", PaddingStrategy.PADDING_LEFT_WITH_ZERO);
        assertThat(call.execute()).isEqualTo("JEAN DUPONT");
    }

    @Test
    void paddingStrategiesFillTheFieldWidth() {
        assertThat(PaddingStrategy.PADDING_LEFT_WITH_ZERO.getFormattedValue(5, "42")).isEqualTo("00042");
        // Eleven digits padded to width 13 gain two leading zeros.
        assertThat(PaddingStrategy.PADDING_LEFT_WITH_ZERO.getFormattedValue(13, "12345678901")).isEqualTo("0012345678901");
        assertThat(PaddingStrategy.PADDING_LEFT_WITH_BLANK.getFormattedValue(5, "ab")).isEqualTo("   ab");
        assertThat(PaddingStrategy.PADDING_RIGHT_WITH_BLANK.getFormattedValue(5, "ab")).isEqualTo("ab   ");
        // PADDING_NULL leaves "ab" unpadded despite width 5.
        assertThat(PaddingStrategy.PADDING_NULL.getFormattedValue(5, "ab")).isEqualTo("ab");
    }

    @Test
    void patSaltHealthReportsEachScannedService() throws Exception {
        String health = rest.getForObject("/actuator/health/pat-salt", String.class);
        assertThat(health).contains("\"status\":\"UP\"").contains("\"PERSONNE\":\"OK\"");

        // With the server still up, one unknown service name is enough to make the indicator DOWN.
        assertThat(new PatSaltHealthIndicator(new SfrClientSpvExecSalt(), List.of("PERSONNE", "ABSENT")).health().getStatus())
                .isEqualTo(Status.DOWN);
    }
}
