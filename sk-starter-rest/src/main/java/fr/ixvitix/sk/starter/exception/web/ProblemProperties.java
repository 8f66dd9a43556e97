/*
 * Binds the sk.problem tree. For each problem type name it holds the code and message, the REST
 * status and the SOAP 1.2 fault to emit, plus switches for passing on errors received from called
 * REST or SOAP services. The nested classes mirror the property path:
 * sk.problem.responses.RESSOURCE_NON_TROUVEE.rest.status lands in responses, then ResponseData,
 * then Rest, then status. The option objects start non-null, so their getters can be chained, but
 * each part of a ResponseData stays null unless it is configured. checkConfigurationForRest reads
 * the bound responses, so it only means something once binding is done.
 */
package fr.ixvitix.sk.starter.exception.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.http.HttpStatus;

/**
 * Propriétés {@code sk.problem} : la réponse REST et SOAP de chaque type de problème, et les options de transfert
 * des erreurs reçues des services appelés.
 */
@ConfigurationProperties(prefix = "sk.problem")
public class ProblemProperties {

    /**
     * Réponses par nom de type de problème ({@link CommonProblemType})
     */
    private Map<String, ResponseData> responses = new HashMap<>();
    /**
     * Created up front so that restOptions and soapOptions are never null when no property under
     * them is set.
     */
    private RestOptions restOptions = new RestOptions();
    private SoapOptions soapOptions = new SoapOptions();

    /**
     * Vérifie que chaque réponse configurée a un statut REST d'erreur (4xx ou 5xx)
     *
     * @throws IllegalStateException sinon
     */
    public void checkConfigurationForRest() {
        // Throws on the first bad entry, and HashMap order decides which one is reported when
        // several are wrong. An empty map passes.
        responses.forEach((name, data) -> {
            // A response with no rest block counts as having no status and is rejected; an entry
            // that sets only soap fails in the same way.
            HttpStatus status = data.getRest() == null ? null : data.getRest().getStatus();
            // Only 4xx and 5xx pass: 404 or 503 are accepted, while 200 or 302 throw.
            if (status == null || !(status.is4xxClientError() || status.is5xxServerError())) {
                throw new IllegalStateException("Configuration sk.problem.responses['" + name
                        + "'].rest.status invalide : un statut 4xx ou 5xx est attendu (" + status + ")");
            }
        });
    }

    public Map<String, ResponseData> getResponses() {
        return responses;
    }

    public void setResponses(Map<String, ResponseData> responses) {
        this.responses = responses;
    }

    public RestOptions getRestOptions() {
        return restOptions;
    }

    public void setRestOptions(RestOptions restOptions) {
        this.restOptions = restOptions;
    }

    public SoapOptions getSoapOptions() {
        return soapOptions;
    }

    public void setSoapOptions(SoapOptions soapOptions) {
        this.soapOptions = soapOptions;
    }

    /**
     * Réponse d'un type de problème
     */
    public static class ResponseData {
        /**
         * Any of the three parts is null when not configured.
         */
        private Properties properties;
        private Rest rest;
        private Soap soap;

        public Properties getProperties() {
            return properties;
        }

        public void setProperties(Properties properties) {
            this.properties = properties;
        }

        public Rest getRest() {
            return rest;
        }

        public void setRest(Rest rest) {
            this.rest = rest;
        }

        public Soap getSoap() {
            return soap;
        }

        public void setSoap(Soap soap) {
            this.soap = soap;
        }
    }

    /**
     * Code et message (format {@link String#format}) du problème
     */
    public static class Properties {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Réponse REST : le statut HTTP
     */
    public static class Rest {
        /**
         * Given as a number or numeric text, this is bound by the HttpStatus converters, so 404
         * becomes NOT_FOUND.
         */
        private HttpStatus status;

        public HttpStatus getStatus() {
            return status;
        }

        public void setStatus(HttpStatus status) {
            this.status = status;
        }
    }

    /**
     * Faute SOAP 1.2 : code, sous-code, raison et sévérité de l'entrée de détail
     */
    public static class Soap {
        /**
         * Sender blames the caller and Receiver the service, the two fault codes used in the
         * tests.
         */
        private FaultCode faultCode;
        /**
         * The sub-code, such as RessourceNonTrouvee in the tests, and the reason text are plain
         * strings.
         */
        private String subCode;
        private String reason;
        private Severite severite;

        public FaultCode getFaultCode() {
            return faultCode;
        }

        public void setFaultCode(FaultCode faultCode) {
            this.faultCode = faultCode;
        }

        public String getSubCode() {
            return subCode;
        }

        public void setSubCode(String subCode) {
            this.subCode = subCode;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public Severite getSeverite() {
            return severite;
        }

        public void setSeverite(Severite severite) {
            this.severite = severite;
        }
    }

    /**
     * The constant names are the SOAP 1.2 fault code local names.
     */
    public enum FaultCode {
        Sender,
        Receiver
    }

    /**
     * Lower-case constants, written as they appear in the severite detail attribute, for example
     * fatale.
     */
    public enum Severite {
        erreur,
        fatale,
        avertissement
    }

    /**
     * Options REST
     */
    public static class RestOptions {
        /**
         * Both option objects are created up front, so neither is null before binding.
         */
        private ForwardRestClientErrors forwardRestClientErrors = new ForwardRestClientErrors();
        private TranslateSoapSiramErrors translateSoapSiramErrors = new TranslateSoapSiramErrors();

        public ForwardRestClientErrors getForwardRestClientErrors() {
            return forwardRestClientErrors;
        }

        public void setForwardRestClientErrors(ForwardRestClientErrors forwardRestClientErrors) {
            this.forwardRestClientErrors = forwardRestClientErrors;
        }

        public TranslateSoapSiramErrors getTranslateSoapSiramErrors() {
            return translateSoapSiramErrors;
        }

        public void setTranslateSoapSiramErrors(TranslateSoapSiramErrors translateSoapSiramErrors) {
            this.translateSoapSiramErrors = translateSoapSiramErrors;
        }
    }

    /**
     * Transfert tel quel du problème reçu d'un service REST appelé, pour les statuts listés
     */
    public static class ForwardRestClientErrors {
        /**
         * Off by default.
         */
        private boolean enabled;
        /**
         * Statuses bound from numbers through the HttpStatus converters, for example a list of 404
         * and 409.
         */
        private List<HttpStatus> status = new ArrayList<>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public List<HttpStatus> getStatus() {
            return status;
        }

        public void setStatus(List<HttpStatus> status) {
            this.status = status;
        }
    }

    /**
     * Traduction en statut HTTP des codes d'erreur Siram reçus d'un service SOAP appelé
     */
    public static class TranslateSoapSiramErrors {
        private boolean enabled;
        /**
         * Maps a Siram code to the HTTP status to answer with, for example RESSOURCE_NON_TROUVEE
         * to 404, as the REST test expects.
         */
        private Map<String, HttpStatus> status = new HashMap<>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Map<String, HttpStatus> getStatus() {
            return status;
        }

        public void setStatus(Map<String, HttpStatus> status) {
            this.status = status;
        }
    }

    /**
     * Options SOAP
     */
    public static class SoapOptions {
        /**
         * Created up front, like the REST options.
         */
        private ForwardSoapSiramErrors forwardSoapSiramErrors = new ForwardSoapSiramErrors();

        public ForwardSoapSiramErrors getForwardSoapSiramErrors() {
            return forwardSoapSiramErrors;
        }

        public void setForwardSoapSiramErrors(ForwardSoapSiramErrors forwardSoapSiramErrors) {
            this.forwardSoapSiramErrors = forwardSoapSiramErrors;
        }
    }

    /**
     * Renvoi tel quel des fautes Siram (Sender) reçues d'un service SOAP appelé, pour les codes listés
     */
    public static class ForwardSoapSiramErrors {
        /**
         * Off by default, with an empty list of codes.
         */
        private boolean enabled;
        private List<String> codes = new ArrayList<>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public List<String> getCodes() {
            return codes;
        }

        public void setCodes(List<String> codes) {
            this.codes = codes;
        }
    }
}
