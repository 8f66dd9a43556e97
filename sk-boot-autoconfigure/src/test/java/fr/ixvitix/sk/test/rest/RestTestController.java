/*
 * Exposes REST endpoints that mostly throw one chosen exception each, so that tests can see how
 * the application's REST error handling turns each kind into a response. A few endpoints do real
 * work: create saves a Personne through the repository, timeout runs the timeout helpers inherited
 * from RouteSupport on a new Camel exchange, and remote calls this same server back over HTTP. The
 * four collaborators arrive through the constructor, and each one is read by a single endpoint.
 */
package fr.ixvitix.sk.test.rest;

import fr.ixvitix.sk.starter.camel.RouteSupport;
import fr.ixvitix.sk.starter.exception.web.ClientException;
import fr.ixvitix.sk.starter.exception.web.CommonProblemType;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.camel.CamelContext;
import org.apache.camel.support.DefaultExchange;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Contrôleur ordinaire d'une application qui utilise la gestion des erreurs REST
 */
@RestController
public class RestTestController extends RouteSupport {

    /**
     * Read only by create. The Camel context serves only timeout, and the builder and environment
     * serve only remote.
     */
    private final PersonneRepository repository;
    private final CamelContext camelContext;
    private final RestTemplateBuilder restTemplateBuilder;
    private final Environment environment;

    public RestTestController(PersonneRepository repository, CamelContext camelContext,
                              RestTemplateBuilder restTemplateBuilder, Environment environment) {
        this.repository = repository;
        this.camelContext = camelContext;
        this.restTemplateBuilder = restTemplateBuilder;
        this.environment = environment;
    }

    @GetMapping("/rest/missing")
    public String missing() {
        throw new ClientException(CommonProblemType.RESSOURCE_NON_TROUVEE);
    }

    @GetMapping("/rest/invalid")
    public String invalid() {
        // Passes null as the second argument and the text "nom trop long" as the detail that goes
        // with the invalid-data problem type.
        throw new ClientException(CommonProblemType.DONNEES_INVALIDES_MSG_AVEC_PROBLEMES, null, "nom trop long");
    }

    @GetMapping("/rest/boom")
    public String boom() {
        // A plain unchecked exception that is neither a ClientException nor a Spring data-access
        // exception, so it reaches the generic error path.
        throw new IllegalStateException("boom");
    }

    @GetMapping("/rest/param")
    public Integer param(@RequestParam Integer nombre) {
        return nombre;
    }

    @PostMapping("/rest/body")
    public String body(@Valid @RequestBody Corps corps) {
        return corps.getNom();
    }

    @GetMapping("/rest/duplicate")
    public String duplicate() {
        throw new DuplicateKeyException("doublon");
    }

    @GetMapping("/rest/integrity")
    public String integrity() {
        throw new DataIntegrityViolationException("nom non renseigné");
    }

    @GetMapping("/rest/empty")
    public String empty() {
        // The constructor argument is the expected result size. Here it is 1, as if one row had
        // been expected and none came back.
        throw new EmptyResultDataAccessException(1);
    }

    @PostMapping("/rest/personnes/{nom}")
    public Personne create(@PathVariable String nom) {
        // Returns whatever save returns, so the response shows the Personne as stored, built from
        // a null first argument and the path's nom.
        return repository.save(new Personne(null, nom));
    }

    @GetMapping("/rest/timeout")
    public String timeout() {
        var exchange = new DefaultExchange(camelContext);
        // Flags the exchange, and the next line checks that flag. If the check does not throw, the
        // endpoint answers "pas de timeout".
        flagExchangeWithTimeout(exchange, 0, 1, 10);
        stopOnTimeoutFlag(exchange);
        return "pas de timeout";
    }

    @GetMapping("/rest/remote/{path}")
    public String remote(@PathVariable String path) {
        // Spring Boot sets local.server.port once the embedded server has started, so this calls
        // back into the running app. For example, GET /rest/remote/boom fetches /rest/boom. With
        // the default RestTemplate error handler, an error status from the callee is thrown here
        // as an HTTP client or server exception.
        return restTemplateBuilder.rootUri("http://localhost:" + environment.getProperty("local.server.port")).build()
                .getForObject("/rest/" + path, String.class);
    }

    public static class Corps {
        @NotNull
        private String nom;

        public String getNom() {
            return nom;
        }

        public void setNom(String nom) {
            this.nom = nom;
        }
    }
}
