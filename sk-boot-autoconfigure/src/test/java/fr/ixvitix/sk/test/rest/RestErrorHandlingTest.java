/*
 * Calls the application's /rest endpoints and checks the body each error becomes. The body is a
 * status plus a "problems" array whose first entry carries a code, an id and a message. The
 * problem helper does these common checks and returns the entry for test-specific ones. The cases
 * are application and unexpected exceptions, Spring MVC errors, a status and message override,
 * data-access errors, a Camel timeout and context settings, forwarded remote errors, and a
 * non-error status refused at startup.
 */
package fr.ixvitix.sk.test.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import fr.ixvitix.sk.boot.autoconfigure.exception.web.ProblemPropertiesAutoConfiguration;
import fr.ixvitix.sk.boot.autoconfigure.rest.DefaultExceptionHandlersAutoConfiguration;

import org.apache.camel.CamelContext;
import org.apache.camel.saga.InMemorySagaService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles({"open", "rest"})
class RestErrorHandlingTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private CamelContext camelContext;

    private JsonNode problem(ResponseEntity<String> response, int status, String code) throws Exception {
        assertThat(response.getStatusCodeValue()).isEqualTo(status);
        // path never returns null: a missing array or field gives a missing node with empty text,
        // so the checks below fail as assertions, not with a NullPointerException.
        JsonNode problem = objectMapper.readTree(response.getBody()).path("problems").path(0);
        assertThat(problem.path("code").asText()).isEqualTo(code);
        assertThat(problem.path("id").asText()).isNotEmpty();
        assertThat(problem.path("message").asText()).isNotEmpty();
        return problem;
    }

    @Test
    void applicationAndUnexpectedExceptionsBecomeProblems() throws Exception {
        ResponseEntity<String> missing = rest.getForEntity("/rest/missing", String.class);
        problem(missing, 404, "RESSOURCE_NON_TROUVEE");
        // Empty fields are left out of the JSON, so neither "details" nor a null value appears.
        assertThat(missing.getBody()).doesNotContain("details").doesNotContain("null");

        // Any unexpected exception becomes a 500 with the default problem code.
        problem(rest.getForEntity("/rest/boom", String.class), 500, "DEFAULT_SERVICE_PROBLEM");
    }

    @Test
    void springMvcErrorsBecomeClientProblems() throws Exception {
        // The missing-parameter message names the parameter, "nombre".
        assertThat(problem(rest.getForEntity("/rest/param", String.class), 400, "HTTP_PARAMETRE_MANQUANT")
                .path("message").asText()).contains("nombre");
        problem(rest.getForEntity("/rest/param?nombre=abc", String.class), 400, "HTTP_TYPE_PARAMETRE_INCORRECT");
        // POST on /rest/missing gives 405.
        problem(rest.postForEntity("/rest/missing", null, String.class), 405, "HTTP_METHODE_NON_AUTORISEE");

        JsonNode invalid = problem(rest.postForEntity("/rest/body", Map.of(), String.class), 400, "DONNEES_INVALIDES");
        // The first violation's key ends with ".nom", the property absent from the empty {} body.
        assertThat(invalid.path("details").path("violations").path(0).fieldNames().next()).endsWith(".nom");
    }

    @Test
    void applicationConfigurationOverridesDefaultStatusAndFormatsMessage() throws Exception {
        // Both status 422 and this code differ from the 400 DONNEES_INVALIDES above. The message
        // ends with the violation text after a colon.
        JsonNode invalid = problem(rest.getForEntity("/rest/invalid", String.class), 422, "DONNEES_INVALIDES_MSG_AVEC_PROBLEMES");
        assertThat(invalid.path("message").asText()).endsWith(": nom trop long");
    }

    @Test
    void dataAccessErrorsBecomeClientProblems() throws Exception {
        problem(rest.getForEntity("/rest/duplicate", String.class), 409, "RESSOURCE_DEJA_EXISTANTE");
        problem(rest.getForEntity("/rest/empty", String.class), 404, "RESSOURCE_NON_TROUVEE");
        problem(rest.getForEntity("/rest/integrity", String.class), 400, "DONNEES_INVALIDES");

        assertThat(rest.postForEntity("/rest/personnes/dupont", null, String.class).getStatusCodeValue()).isEqualTo(200);
        // The first POST of "dupont" succeeds and the second conflicts; the row stays stored
        // afterwards.
        problem(rest.postForEntity("/rest/personnes/dupont", null, String.class), 409, "RESSOURCE_DEJA_EXISTANTE");
    }

    @Test
    void camelRouteTimeoutAndContextCustomization() throws Exception {
        // The route timeout becomes a 503 problem.
        problem(rest.getForEntity("/rest/timeout", String.class), 503, "TIMEOUT");
        // hasService returns the registered instance or null, and null fails isInstanceOf.
        assertThat(camelContext.hasService(InMemorySagaService.class)).isInstanceOf(InMemorySagaService.class);
        // Executor thread names start with the context name.
        assertThat(camelContext.getExecutorServiceManager().getThreadNamePattern()).isEqualTo(camelContext.getName() + "-camel.#name#.#counter#");
    }

    @Test
    void restClientErrorsAreForwardedOnlyForConfiguredStatus() throws Exception {
        problem(rest.getForEntity("/rest/remote/duplicate", String.class), 409, "RESSOURCE_DEJA_EXISTANTE");
        // The remote "missing" error is not passed through and falls back to the default 500
        // problem, while the remote conflict keeps its 409.
        problem(rest.getForEntity("/rest/remote/missing", String.class), 500, "DEFAULT_SERVICE_PROBLEM");
    }

    @Test
    void responseWithoutErrorStatusIsRefused() {
        // A bare context with the problem and exception-handler auto-configurations. Mapping
        // RESSOURCE_NON_TROUVEE to 200 must make startup fail with an IllegalStateException that
        // names the code.
        new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration.class,
                        ProblemPropertiesAutoConfiguration.class, DefaultExceptionHandlersAutoConfiguration.class))
                .withPropertyValues("sk.problem.responses.RESSOURCE_NON_TROUVEE.rest.status=200")
                .run(context -> assertThat(context).getFailure().hasRootCauseInstanceOf(IllegalStateException.class)
                        .hasStackTraceContaining("RESSOURCE_NON_TROUVEE"));
    }
}
