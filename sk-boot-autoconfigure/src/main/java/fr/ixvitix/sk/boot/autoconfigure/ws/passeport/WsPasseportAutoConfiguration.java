/*
 * Registers a deprecated PasseportRepository for web applications, backed by
 * DefaultPasseportRepository. It applies only when that class is on the classpath and
 * sk.service.rest-passeport.url is set. The repository is given the application's
 * RestTemplateBuilder together with the service URL and the applications id, both read from
 * properties.
 */
package fr.ixvitix.sk.boot.autoconfigure.ws.passeport;

import fr.ixvitix.sk.starter.security.ws.passeport.DefaultPasseportRepository;
import fr.ixvitix.sk.starter.security.ws.passeport.spi.PasseportRepository;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Passeport auto configuration.
 */
@Deprecated
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({DefaultPasseportRepository.class})
@ConditionalOnProperty({"sk.service.rest-passeport.url"})
public class WsPasseportAutoConfiguration {

    /**
     * Passeport repository bean.
     *
     * @param restTemplateBuilder RestTemplateBuilder
     * @param restServiceUrl      restServiceUrl
     * @param applicationsId      applicationsId
     * @return passeport repository
     */
    @Bean
    public PasseportRepository passeportRepository(final RestTemplateBuilder restTemplateBuilder,
                                                   @Value("${sk.service.rest-passeport.url}") final String restServiceUrl,
                                                   @Value("${sk.service.rest-passeport.applicationsId}") final String applicationsId) {
        // The applicationsId placeholder has no default. If
        // sk.service.rest-passeport.applicationsId is missing while the url is set, this @Value
        // cannot be resolved and context startup fails.
        return new DefaultPasseportRepository(restTemplateBuilder, restServiceUrl, applicationsId);
    }

}
