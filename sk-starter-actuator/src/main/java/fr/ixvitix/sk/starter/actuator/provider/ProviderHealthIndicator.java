/*
 * Reports a remote provider's health by sending an HTTP GET to one fixed URL. The URL is always
 * added as a detail first. A 200 OK answer marks the status up. Any other status that RestTemplate
 * returns without throwing, such as 204, is logged as a warning and marks it down. Exceptions,
 * including those that RestTemplate's default error handler raises for 4xx and 5xx codes,
 * propagate to AbstractHealthIndicator, which reports down.
 */
package fr.ixvitix.sk.starter.actuator.provider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.HealthContributor;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.client.RestTemplate;

/**
 * Implémentation du contributeur du statut au niveau provider
 * 
 *
 */
public class ProviderHealthIndicator extends AbstractHealthIndicator implements HealthContributor {

    private static final Logger LOG = LogManager.getLogger();
    private static final String DETAIL_URL = "url";

    private RestTemplate restTemplate;
    private final String url;

    /**
     * A null URL fails at construction rather than at the first check.
     */
    public ProviderHealthIndicator(final String url) {
        super();
        Assert.notNull(url, "L'URL du service ne peut pas être nul");
        this.url = url;
        this.restTemplate = new RestTemplate();
    }

    @Override
    protected void doHealthCheck(final Health.Builder builder) {
        builder.withDetail(DETAIL_URL, url);
        // The response body is read as Object and then ignored; only the status code decides the
        // result.
        ResponseEntity<Object> response = restTemplate.exchange(url, HttpMethod.GET, null, Object.class);
        if (HttpStatus.OK.equals(response.getStatusCode())) {
            builder.up();
        } else {
            LOG.warn("Le statut du service avec URL {} renvoit le code HTTP {} comme réponse", url,
                    response.getStatusCodeValue());
            builder.down();
        }
    }

    /**
     * Replaces the default RestTemplate for all later checks.
     */
    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
