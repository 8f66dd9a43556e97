package fr.ixvitix.sk.starter.soap.fault;

import fr.ixvitix.sk.starter.exception.web.ApplicationException;
import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;
import fr.ixvitix.sk.starter.exception.web.ProblemProperties;
import fr.ixvitix.sk.starter.soap.exception.CnamInteropSoapException;

import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

/**
 * Assistant pour la conversion des exceptions SOAP, et notamment le renvoi direct de certaines exceptions métier de
 * Siram
 * @see DefaultSoapFaultOutConverter#convertCnamInteropException(CnamInteropSoapException)
 */
public class SoapExceptionHelper {

    private final Map<String, ProblemProperties.ResponseData> errorResponses;
    private final ProblemProperties.SoapOptions soapOptions;
    private final ProblemProperties.ResponseData defaultClientProblemResponseData;
    private final ProblemProperties.ResponseData defaultServiceProblemResponseData;

    /**
     * Constructeur
     */
    public SoapExceptionHelper(ProblemProperties errorProperties) {
        // Validation runs before any value is read, so a failing check stops this bean from being
        // built.
        errorProperties.checkConfigurationForRest();
        this.errorResponses = errorProperties.getResponses();
        this.soapOptions = errorProperties.getSoapOptions();
        // These lookups may return null here. checkConfig rejects that once construction is done.
        this.defaultClientProblemResponseData = this.errorResponses.get(CommonProblemType.DEFAULT_CLIENT_PROBLEM.name());
        this.defaultServiceProblemResponseData = this.errorResponses.get(CommonProblemType.DEFAULT_SERVICE_PROBLEM.name());
    }

    /**
     * Validation de la configuration
     */
    @PostConstruct
    private void checkConfig() {
        // This runs after construction and fails startup if either default entry is missing. That
        // way the fallback in getResponseData is never null.
        Assert.state(defaultClientProblemResponseData != null,
                "Configuration sk.problem.responses['DEFAULT_CLIENT_PROBLEM'] manquante");
        Assert.state(defaultServiceProblemResponseData != null,
                "Configuration sk.problem.responses['DEFAULT_SERVICE_PROBLEM'] manquante");
    }

    /**
     * Vrai si l'exception est renvoyée telle quelle (à l'exclusion des problèmes serveur)
     *
     * @param exception exception SOAP à renvoyer
     * @return vrai si le renvoi est activé, que le code erreur est configuré et que la faute est de type Sender
     */
    boolean canForwardAsIs(@NonNull CnamInteropSoapException exception) {
        // A null argument throws IllegalArgumentException, whatever the @NonNull annotation says.
        Assert.notNull(exception, "Une exception non nulle est requise");
        // This returns false when forwarding is disabled. Otherwise the error code must be listed
        // and the fault code must be Sender, so every other fault code is never forwarded.
        return Optional.of(soapOptions.getForwardSoapSiramErrors())
                .filter(ProblemProperties.ForwardSoapSiramErrors::isEnabled)
                .map(opt -> opt.getCodes().contains(exception.erreurCode()) && exception.faultCode() == SoapFaultContent.FaultCode.Sender)
                .orElse(false);
    }

    /**
     * Retourne la configuration correspondant à l'exception via son type
     */
    public ProblemProperties.ResponseData getResponseData(ApplicationException exception) {
        // An unknown type name falls back to the client default for ClientException and to the
        // service default for anything else.
        return errorResponses.getOrDefault(exception.getType().name(), (exception instanceof ClientException) ? defaultClientProblemResponseData : defaultServiceProblemResponseData);
    }
}
