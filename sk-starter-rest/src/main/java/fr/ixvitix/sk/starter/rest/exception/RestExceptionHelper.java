package fr.ixvitix.sk.starter.rest.exception;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ProblemProperties;
import fr.ixvitix.sk.starter.rest.responses.Problem;
import fr.ixvitix.sk.starter.rest.responses.ProblemResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Une classe utilitaire regroupant les méthodes utiles pour le traitement des Exceptions liées aux clients Rest
 * <p>
 */
public class RestExceptionHelper {

    private static final Logger LOG = LogManager.getLogger();
    private static final String CLIENT_ERROR_MSG = "Une erreur client a eu lieu : {} (id = {})";
    private static final String SERVICE_ERROR_MSG = "Une erreur interne du service a eu lieu : {} (id = {})";

    //Données partagées
    private final Map<String, ProblemProperties.ResponseData> errorResponses;
    private final ProblemProperties.RestOptions restOptions;
    private final ProblemProperties.ResponseData defaultClientProblemResponseData;
    private final ProblemProperties.ResponseData defaultServiceProblemResponseData;
    private final ObjectMapper objectMapper;

    /**
     * Constructeur de classe
     *
     * @param errorProperties les propriétés par défaut concernant la gestion des réponses d'erreur
     */
    public RestExceptionHelper(ProblemProperties errorProperties, ObjectMapper objectMapper) {
        // Runs before the responses map is read, so the lookups below work on a checked
        // configuration.
        errorProperties.checkConfigurationForRest();
        this.errorResponses = errorProperties.getResponses();
        this.restOptions = errorProperties.getRestOptions();
        // Both defaults may be null here; checkConfig rejects that once the container has built
        // the bean.
        this.defaultClientProblemResponseData = errorResponses.get(CommonProblemType.DEFAULT_CLIENT_PROBLEM.name());
        this.defaultServiceProblemResponseData = errorResponses.get(CommonProblemType.DEFAULT_SERVICE_PROBLEM.name());
        this.objectMapper = objectMapper;
    }

    /**
     * Ajoute une vérification à la fin du contructeur
     */
    @PostConstruct
    private void checkConfig() {
        if (defaultClientProblemResponseData == null) {
            throw new IllegalStateException("Configuration sk.problem.responses['DEFAULT_CLIENT_PROBLEM'] manquante");
        }
        if (defaultServiceProblemResponseData == null) {
            throw new IllegalStateException("Configuration sk.problem.responses['DEFAULT_SERVICE_PROBLEM'] manquante");
        }
    }

    /**
     * Traduit une ApplicationException en réponse Http selon la configuration
     *
     * @param exception l'Exception métier ou technique
     * @return la ResponseEntity correspondante.
     */
    public ResponseEntity<ProblemResponse> responseEntity(ApplicationException exception) {
        // Only ClientException and its subclasses get the client default. The default applies only
        // when the exception type has no entry of its own in the responses map.
        return responseEntity(
                exception,
                exception instanceof ClientException ? defaultClientProblemResponseData : defaultServiceProblemResponseData);
    }


    /**
     * Cette méthode a pour but d'exposer une ApplicationException au format body http
     *
     * @param exception l'Exception métier ou technique
     * @return le format textuel des éléments ResponseEntity correspondante.
     */
    public ResponseEntity<String> responseEntityWithStringBody(ApplicationException exception) {
        final var responseEntityProblem = responseEntity(
                exception,
                exception instanceof ClientException ? defaultClientProblemResponseData : defaultServiceProblemResponseData);

        // If serialization fails, the body stays an empty string while the status is still
        // returned.
        var bodyAsString = "";
        try {
            bodyAsString = objectMapper.writeValueAsString(responseEntityProblem.getBody());
        } catch (JsonProcessingException e) {
            LOG.error(e);
        }
        return ResponseEntity.status(responseEntityProblem.getStatusCode()).body(bodyAsString);

    }

    /**
     * Construit la ResponseEntity correspondante à une ApplicationException
     *
     * @param exception             une ApplicationException
     * @param defaultResponseData   les ResponseEntity par défaut relatives au type d'Exception présentée
     * @return la réponse http bodyFormatée en json correspondante aux properties
     */
    private ResponseEntity<ProblemResponse> responseEntity(ApplicationException exception, ProblemProperties.ResponseData defaultResponseData) {

        // Client errors are logged at info without a stack trace. All other errors are logged at
        // error level with the throwable.
        if (exception instanceof ClientException) {
            LOG.info(CLIENT_ERROR_MSG, exception.getMessage(), exception.getId());
        } else {
            LOG.atError().withThrowable(exception).log(SERVICE_ERROR_MSG, exception.getMessage(), exception.getId());
        }

        // The lookup key is the enum name of the type; for example, type DONNEES_INVALIDES reads
        // responses['DONNEES_INVALIDES'].
        final var responseData = errorResponses.getOrDefault(exception.getType().name(), defaultResponseData);

        final var responseProperties = responseData.getProperties();
        final var status = responseData.getRest().getStatus();

        final var id = exception.getId();
        final var code = responseProperties.getCode();
        // With parameters, the configured message is a String.format pattern and a literal % in it
        // must be written %%. Without parameters, the message is used unchanged.
        final var message = Optional.ofNullable(exception.getParameters())
                .map(params -> String.format(responseProperties.getMessage(), params))
                .orElse(responseProperties.getMessage());

        // Only client problems carry details; service problems always get null.
        return ResponseEntity.status(status).body(ProblemResponse.of(new Problem(id, code, message,
                exception instanceof ClientException ? ((ClientException) exception).getDetails() : null)));
    }




    /**
     * Cherche à extraire une représentation des erreurs à partir de la réponse en erreur
     * si la configuration le permet.
     * Il faut pour cela que :
     * 1) le transfert des erreurs des clients rest soit activé dans la configuration
     * 2) Le statut fasse partie des statuts configurés pour ce transfert
     * 3) la structure d'un problème puisse être extraite de la réponse.
     *
     * @param status statut de la Ressource web jugée en erreur
     * @param body le body de la réponse en erreur
     * @return la ResponseEntity correspondante si la configuration le permet,
     *
     * @see fr.ixvitix.sk.starter.exception.web.ProblemProperties.RestOptions
     */
    public Optional<ResponseEntity<ProblemResponse>> responseEntityIfCanForward(HttpStatus status, String body) {
        // All three filters must pass, otherwise the result is empty. Filter 2 requires the exact
        // status to be in the configured list. Filter 3 requires the body to hold a problem with
        // an id and a code.
        return Optional.of(restOptions.getForwardRestClientErrors())
                .filter(ProblemProperties.ForwardRestClientErrors::isEnabled) // Filtre 1
                .filter(feat -> feat.getStatus().contains(status)) // Filtre 2
                .flatMap(feat -> extractProblemErrorBody(body)) // Filtre 3
                .map(ProblemResponse::of)
                .map(pr -> ResponseEntity.status(status).body(pr));
    }


    /**
     * Cherche une représentation de statut issue du code d'erreur détecté si cette traduction est demandée dans la configuration.
     *
     * @param errorCode le code d'erreur détecté
     * @return
     * 1) s'il n'y a pas de correspondance avec une configuration de traduction, renvoie un Optional vide
     * 2) s'il y a correspondance avec une configuration de traduction, renvoie HttpStatus associé au statut
     *
     * @see fr.ixvitix.sk.starter.exception.web.ProblemProperties.RestOptions
     */
    public Optional<HttpStatus> statusIfTranslatableSiramError(String errorCode) {
        // Empty when translation is disabled or when the code has no entry; otherwise it returns
        // the configured status for that code.
        return Optional.of(restOptions.getTranslateSoapSiramErrors())
                .filter(ProblemProperties.TranslateSoapSiramErrors::isEnabled) // Filtre 1
                .filter(feat -> feat.getStatus().containsKey(errorCode)) // Filtre 2
                .map(feat -> feat.getStatus().get(errorCode));
    }


    /**
     * Identifie une représentation d'erreur au format sk (champs id, code, message).
     *
     * @param body le corps textuel de la réponse
     * @return représentation d'erreur au format sk
     */
    public Optional<Problem> extractProblemErrorBody(String body) {
        // A null body, an unparsable body, or a body with no first error ends as an empty
        // Optional, because map drops null results.
        return Optional.ofNullable(body)
                .map(this::asJsonNode)      //Filtre 3
                .map(this::getFirstError)   //Filtre 3
                // Lorsque l'on mappe au format Problem,
                // - l'erreur sera un et un seul Problem
                // - si l'id ou le code sont vides, le problem n'est pas au format
                .map(node -> Problem.of(node.path("id").asText(), node.path("code").asText(), node.path("message").asText()))
                .filter(pb -> StringUtils.hasLength(pb.getId()) && StringUtils.hasLength(pb.getCode()));
    }

    /**
     * Renvoie le corps de la réponse sous forme d'un arbre json correspondant à l'ensemble de sa structure.
     * @param httpResponse la réponse http
     * @return corps de la réponse sous forme d'un arbre json
     */
    public JsonNode getBody(ResponseEntity<String> httpResponse) {
        return asJsonNode(httpResponse.getBody());
    }

    /**
     * Renvoie le corps de la réponse sous forme d'un arbre json correspondant à l'ensemble de sa structure.
     * @param errorResponse la ResponseException remontée par Spring/Rest
     * @return corps de la réponse sous forme d'un arbre json
     */
    public JsonNode getBody(HttpStatusCodeException errorResponse) {
        return asJsonNode(errorResponse.getResponseBodyAsString());

    }

    /**
     * Extrait l'arbre json du corps de la réponse.
     * Cette méthode avale silencieusement les IOException.
     *
     * @param json corps de réponse supposément au format json
     * @return représentation de l'arbre json extraite silencieusement si possible.
     */
    public JsonNode asJsonNode(String json) {
        // Null or empty input returns null instead of throwing. Callers must accept null, as they
        // must for unparsable input.
        if(StringUtils.isEmpty(json)) return null;
        try {
            return objectMapper.readTree(json);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Extrait du corps de réponse le premier élément du champ "problems", ou à défaut du champ "errors".
     * @param responseBody l'arbre json du corps de réponse
     * @return le noeud de la première erreur si elle existe
     */
    public JsonNode getFirstError(JsonNode responseBody) {
        if (responseBody == null) return null;
        var pbList = responseBody.get("problems");
        // "errors" is read only when "problems" is absent. A present but empty "problems"
        // therefore yields null.
        if (pbList == null) pbList = responseBody.get("errors");
        // In Jackson, get(0) returns null for an empty array and for a node that is not an array.
        return pbList == null ? null : pbList.get(0);
    }

}
