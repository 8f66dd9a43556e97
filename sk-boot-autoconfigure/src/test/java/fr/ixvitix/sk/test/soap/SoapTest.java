/*
 * Boots the whole application on a random port with the open and soap profiles, then drives it
 * through the SOAP client bean, hand-built envelopes sent over HTTP, and a REST endpoint. Each key
 * passed to lire is expected to end as a different interop fault, which the client receives as
 * CnamInteropSoapException with its codes, detail attributes and text. Other tests check that the
 * REST side translates only some Siram codes into statuses. They also check that messages are
 * counted in the shared MeterRegistry, written to the captured console output, and carry the
 * current OpenTelemetry trace context.
 */
package fr.ixvitix.sk.test.soap;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.starter.soap.exception.CnamInteropSoapException;
import fr.ixvitix.sk.starter.soap.fault.SoapFaultContent;

import io.micrometer.core.instrument.MeterRegistry;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanContext;
import io.opentelemetry.api.trace.TraceFlags;
import io.opentelemetry.api.trace.TraceState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles({"open", "soap"})
@ExtendWith(OutputCaptureExtension.class)
class SoapTest {

    @Autowired
    private AnnuaireClientController clients;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private MeterRegistry meterRegistry;
    @Autowired
    private ObjectMapper objectMapper;

    // Calls the client's lire operation and returns the fault it throws. catchThrowableOfType
    // gives null when the call throws nothing, so the assertions that follow would then fail on a
    // null.
    private CnamInteropSoapException fault(String cle) {
        return catchThrowableOfType(() -> clients.client().lire(cle), CnamInteropSoapException.class);
    }

    @Test
    void exceptionsBecomeInteropFaultsReceivedByTheClient() {
        // The "etat" key is expected to become a server-side fault: Receiver code, the generic
        // service-problem code and text, fatale severity, an id attribute, and a messageID in
        // urn:uuid form.
        CnamInteropSoapException service = fault("etat");
        assertThat(service.faultCode()).isEqualTo(SoapFaultContent.FaultCode.Receiver);
        assertThat(service.erreurCode()).isEqualTo("DEFAULT_SERVICE_PROBLEM");
        assertThat(service.detailEntryAttributes()).containsEntry("severite", "fatale").containsKey("id");
        assertThat(service.detailEntryAttributes().get("messageID")).startsWith("urn:uuid:");
        assertThat(service.erreurText()).isEqualTo("Une erreur interne du service a eu lieu");

        // The "absent" key maps to a caller fault: Sender code with sub-code RessourceNonTrouvee
        // and erreur severity, matching the not-found problem type.
        CnamInteropSoapException client = fault("absent");
        assertThat(client.faultCode()).isEqualTo(SoapFaultContent.FaultCode.Sender);
        assertThat(client.faultSubcode()).isEqualTo("RessourceNonTrouvee");
        assertThat(client.erreurCode()).isEqualTo("RESSOURCE_NON_TROUVEE");
        assertThat(client.detailEntryAttributes()).containsEntry("severite", "erreur");

        // The invalid-data code with problems is expected to append the specific problem after a
        // colon in its text. The remaining keys each map to their own problem code.
        CnamInteropSoapException invalid = fault("invalide");
        assertThat(invalid.erreurCode()).isEqualTo("DONNEES_INVALIDES_MSG_AVEC_PROBLEMES");
        assertThat(invalid.erreurText()).endsWith(": nom trop long");
        assertThat(fault("doublon").erreurCode()).isEqualTo("RESSOURCE_DEJA_EXISTANTE");
        assertThat(fault("integrite").erreurCode()).isEqualTo("DONNEES_INVALIDES");
        assertThat(fault("refuse").erreurCode()).isEqualTo("DROITS_INSUFFISANTS");
    }

    // Posts a SOAP 1.2 envelope (the 2003/05 namespace) with the application/soap+xml content type
    // straight to the endpoint, bypassing the client. The envelope has a Body but no Header
    // element.
    private ResponseEntity<String> envelope(String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.valueOf("application/soap+xml"));
        return rest.exchange("/services/annuaire", HttpMethod.POST, new HttpEntity<>(
                "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>" + body + "</env:Body></env:Envelope>",
                headers), String.class);
    }

    @Test
    void requestsWithoutAddressingOrForAnUnknownOperationGetAFault() {
        ResponseEntity<String> absent = envelope("<a:lire xmlns:a=\"http://test.sk.ixvitix.fr/annuaire\"><cle>absent</cle></a:lire>");
        // Faults come back with HTTP 500. Because the request had no header, the fault is expected
        // to carry no messageID attribute.
        assertThat(absent.getStatusCodeValue()).isEqualTo(500);
        assertThat(absent.getBody()).contains("code=\"RESSOURCE_NON_TROUVEE\"").doesNotContain("messageID");
        // une faute levée par CXF lui-même n'a pas de cause
        ResponseEntity<String> unknown = envelope("<a:inconnue xmlns:a=\"http://test.sk.ixvitix.fr/annuaire\"/>");
        // An unknown operation still gets the default service-problem code.
        assertThat(unknown.getStatusCodeValue()).isEqualTo(500);
        assertThat(unknown.getBody()).contains("code=\"DEFAULT_SERVICE_PROBLEM\"");
    }

    @Test
    void restControllerTranslatesListedSiramErrorsOnly() throws Exception {
        // On the REST endpoint, not-found is expected as 404, with the configured code and message
        // in the first entry of the problems array.
        ResponseEntity<String> absent = rest.getForEntity("/rest/annuaire/absent", String.class);
        assertThat(absent.getStatusCodeValue()).isEqualTo(404);
        JsonNode problem = objectMapper.readTree(absent.getBody()).path("problems").path(0);
        assertThat(problem.path("code").asText()).isEqualTo("RESSOURCE_NON_TROUVEE");
        assertThat(problem.path("message").asText()).isEqualTo("La ressource demandée n'existe pas");

        // The duplicate code is expected not to be among the translated Siram codes, so it falls
        // back to 500 and the default service problem.
        ResponseEntity<String> doublon = rest.getForEntity("/rest/annuaire/doublon", String.class);
        assertThat(doublon.getStatusCodeValue()).isEqualTo(500);
        assertThat(objectMapper.readTree(doublon.getBody()).path("problems").path(0).path("code").asText()).isEqualTo("DEFAULT_SERVICE_PROBLEM");
    }

    @Test
    void messagesAreLoggedCountedAndCarryTheCurrentTrace(CapturedOutput output) {
        // The count is read before the call because the application context, and so the registry,
        // is shared with the other tests. Only the increase of exactly one is checked, and
        // counter() returns 0 if the meter did not exist yet.
        double faults = meterRegistry.counter("soap.faults.out", "faultCode", "Sender", "subCode", "RessourceNonTrouvee",
                "siramCode", "RESSOURCE_NON_TROUVEE").count();
        fault("absent");
        assertThat(meterRegistry.counter("soap.faults.out", "faultCode", "Sender", "subCode", "RessourceNonTrouvee",
                "siramCode", "RESSOURCE_NON_TROUVEE").count()).isEqualTo(faults + 1);
        // Incoming messages counted on the server side and outgoing ones on the client side, from
        // this call or from earlier ones.
        assertThat(meterRegistry.counter("soap.messages.in", "side", "server").count()).isPositive();
        assertThat(meterRegistry.counter("soap.messages.out", "side", "client").count()).isPositive();

        assertThat(clients.client().lire("bonjour")).isEqualTo("valeur bonjour");
        // The request payload is expected in captured standard output, which shows that message
        // bodies are logged.
        assertThat(output.getOut()).contains("<cle>bonjour</cle>");

        String traceId = "0af7651916cd43dd8448eb211c80319c";
        String spanId = "b7ad6b7169203331";
        // Builds a fixed, sampled span context and makes it current for the scope. The service is
        // expected to echo, in brackets, the traceparent value it received: version 00, trace id,
        // span id, and flags 01 for sampled.
        Span span = Span.wrap(SpanContext.create(traceId, spanId, TraceFlags.getSampled(), TraceState.getDefault()));
        try (var scope = span.makeCurrent()) {
            assertThat(clients.client().lire("trace")).isEqualTo("[00-" + traceId + "-" + spanId + "-01]");
        }
        // Outside the scope no span is current, so no trace header is expected and the echo is the
        // text null.
        assertThat(clients.client().lire("trace")).isEqualTo("null");
    }
}
