/*
 * Starts the app with the security profile and a stub Passeport server that holds four APP1
 * habilitations. It also adds a test-only authentication mode that asks for CSRF checks on
 * requests carrying oidc-sub. Requests name the agent through the oidc-sub header, and the tests
 * check status codes, the problem code in JSON error bodies, SOAP faults, log output and CSRF
 * handling. The properties attribute overrides one profile key with a comma-and-space list, and
 * the bernard case depends on it.
 */
package fr.ixvitix.sk.test.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.starter.security.web.core.authent.AuthenticationMode;
import fr.ixvitix.sk.stubs.passeport.PasseportServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;

import javax.servlet.Filter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.DigestUtils;

// une clé de profil déjà dans application-security.yml, redéfinie avec une liste espacée
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "sk.security.profile.usr&GESTIONNAIRE.perms=ROLE_GESTION, ROLE_ADMIN")
@ActiveProfiles("security")
@ExtendWith(OutputCaptureExtension.class)
class SecurityTest {

    private static final PasseportServer PASSEPORT = passeport();

    private static PasseportServer passeport() {
        try {
            // Each habilitation gives a login, an application, a role and a perimeter. Only dupont
            // has one, P1. The other three have an empty perimeter.
            return new PasseportServer(0)
                    .habilitation("dupont", "APP1", "ADMIN", "P1")
                    .habilitation("martin", "APP1", "ADMIN", "")
                    .habilitation("durand", "APP1", "LECTEUR", "")
                    .habilitation("bernard", "APP1", "GESTIONNAIRE", "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void passeportUrl(DynamicPropertyRegistry registry) {
        // The port is read lazily, when the context resolves the property, after the stub has
        // started.
        registry.add("sk.service.rest-passeport.url", () -> "http://localhost:" + PASSEPORT.getPort());
    }

    @AfterAll
    static void stopPasseport() {
        PASSEPORT.close();
    }

    /** Un mode d'authentification qui demande le contrôle CSRF des requêtes portant l'en-tête oidc-sub */
    @TestConfiguration
    static class CsrfMode {
        @Bean
        AuthenticationMode csrfMode() {
            return new AuthenticationMode() {
                public String name() {
                    return "csrf";
                }

                public Filter filter() {
                    return null;
                }

                public AuthenticationProvider provider() {
                    return new AuthenticationProvider() {
                        public Authentication authenticate(Authentication authentication) {
                            return null;
                        }

                        public boolean supports(Class<?> authentication) {
                            return false;
                        }
                    };
                }

                public Class<? extends Filter> beforeStandardFilter() {
                    return UsernamePasswordAuthenticationFilter.class;
                }

                @Override
                public Optional<String> headerRequiringCsrfCheck() {
                    return Optional.of("oidc-sub");
                }
            };
        }
    }

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * With a null user no oidc-sub header is sent, and the request is anonymous.
     */
    private ResponseEntity<String> get(String path, String user) {
        HttpHeaders headers = new HttpHeaders();
        if (user != null) {
            headers.add("oidc-sub", user);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private String code(ResponseEntity<String> response) throws IOException {
        // Jackson's path never returns null and gives a missing node instead, so a body without
        // problems yields "" rather than throwing. For example,
        // {"problems":[{"code":"DROITS_INSUFFISANTS"}]} gives "DROITS_INSUFFISANTS".
        return objectMapper.readTree(response.getBody()).path("problems").path(0).path("code").asText();
    }

    @Test
    void publicPathsRequireAnAgentAndInternalPathsAreOpen() throws Exception {
        ResponseEntity<String> anonymous = get("/public/rest/admin", null);
        assertThat(anonymous.getStatusCodeValue()).isEqualTo(401);
        assertThat(code(anonymous)).isEqualTo("ECHEC_AUTHENTIFICATION");
        // No oidc-sub header is sent, and the internal ping still answers.
        assertThat(get("/internal/rest/ping", null).getBody()).isEqualTo("pong");
    }

    @Test
    void passeportProfilesGiveRolesAndPerimeters() throws Exception {
        // dupont has ADMIN and is let in. durand, with LECTEUR, gets 403 and DROITS_INSUFFISANTS.
        assertThat(get("/public/rest/admin", "dupont").getStatusCodeValue()).isEqualTo(200);
        ResponseEntity<String> lecteur = get("/public/rest/admin", "durand");
        assertThat(lecteur.getStatusCodeValue()).isEqualTo(403);
        assertThat(code(lecteur)).isEqualTo("DROITS_INSUFFISANTS");
        // bernard only has GESTIONNAIRE, and the overridden property gives that profile
        // ROLE_GESTION and ROLE_ADMIN. The 200 also shows that the space after the comma is
        // accepted.
        assertThat(get("/public/rest/admin", "bernard").getStatusCodeValue()).isEqualTo(200);

        assertThat(get("/public/rest/perimetres/P1", "dupont").getBody()).isEqualTo("dossier P1");
        assertThat(get("/public/rest/perimetres/P2", "dupont").getStatusCodeValue()).isEqualTo(403);
        assertThat(get("/public/rest/perimetres/P2", "martin").getStatusCodeValue()).isEqualTo(200);
    }

    @Test
    void userApiDescribesTheConnectedAgent() throws Exception {
        // The user is read from under "value". dupont's first authority must be ROLE_ADMIN with
        // perimeters [P1].
        JsonNode user = objectMapper.readTree(get("/public/rest/user", "dupont").getBody()).path("value");
        assertThat(user.path("username").asText()).isEqualTo("dupont");
        assertThat(user.path("authorities").path(0).path("authority").asText()).isEqualTo("ROLE_ADMIN");
        assertThat(user.path("authorities").path(0).path("perimeters").path(0).asText()).isEqualTo("P1");
    }

    @Test
    void soapPathsAnswerAnAuthenticationFaultButKeepTheirWsdlOpen() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.valueOf("application/soap+xml"));
        // A SOAP 1.2 envelope with an empty body and no oidc-sub is expected to get a 500 fault
        // whose body contains env:Sender and SoapAuthenticationEntryPoint, rather than a JSON
        // problem.
        ResponseEntity<String> fault = rest.exchange("/public/soap/annuaire", HttpMethod.POST,
                new HttpEntity<>("<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body/></env:Envelope>", headers),
                String.class);
        assertThat(fault.getStatusCodeValue()).isEqualTo(500);
        assertThat(fault.getBody()).contains("env:Sender").contains("SoapAuthenticationEntryPoint");
        // Fetching the WSDL without any identity still returns the service definitions.
        ResponseEntity<String> wsdl = rest.getForEntity("/public/soap/annuaire?wsdl", String.class);
        assertThat(wsdl.getStatusCodeValue()).isEqualTo(200);
        assertThat(wsdl.getBody()).contains("wsdl:definitions");
    }

    @Test
    void callsAreLoggedWithTheConfiguredPatternsAndTheLogin(CapturedOutput output) {
        // The login kept for logs is the MD5 hex of the agent's login, not the login itself.
        assertThat(get("/public/rest/login", "dupont").getBody()).isEqualTo(DigestUtils.md5DigestAsHex("dupont".getBytes()));
        get("/public/rest/perimetres/P1", "dupont");
        // Entry lines show ">> Class.method([args])" and exit lines "<< Class.method()", for both
        // the controller and the Dossiers service it calls.
        assertThat(output.getOut()).contains(">> SecuredController.perimetre([P1])").contains("<< SecuredController.perimetre()")
                .contains(">> Dossiers.lire([P1])").contains("<< Dossiers.lire()");
    }

    @Test
    void csrfHeaderAndCookieMustMatchWhenTheModeAsksForIt() {
        HttpHeaders headers = new HttpHeaders();
        headers.add("oidc-sub", "dupont");
        // With oidc-sub but no CSRF token, the csrf mode's check refuses the POST with 403.
        assertThat(rest.exchange("/public/rest/ecriture", HttpMethod.POST, new HttpEntity<>(headers), String.class)
                .getStatusCodeValue()).isEqualTo(403);
        // The same headers object is reused, so oidc-sub stays. The X-CSRF-TOKEN header and the
        // CSRF-TOKEN cookie carry the same value, and the POST then goes through.
        headers.add("X-CSRF-TOKEN", "jeton");
        headers.add(HttpHeaders.COOKIE, "CSRF-TOKEN=jeton");
        assertThat(rest.exchange("/public/rest/ecriture", HttpMethod.POST, new HttpEntity<>(headers), String.class)
                .getBody()).isEqualTo("écrit");
    }
}
