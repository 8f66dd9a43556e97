package fr.ixvitix.sk.boot.autoconfigure.camel;

import javax.annotation.PostConstruct;

import org.apache.camel.CamelContext;
import org.apache.camel.saga.InMemorySagaService;
import org.apache.camel.spring.boot.CamelAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;

/**
 * <p>Auto-configuration Spring Boot pour l'ajout d'un service {@link InMemorySagaService camel} au contexte Camel
 * automatiquement créé au démarrage de l'application.</p>
 * <p>Cette auto-configuration permet également de personnaliser la méthode de nommage des threads crées par Camel.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(InMemorySagaService.class)
@ConditionalOnBean(CamelContext.class)
@AutoConfigureAfter(CamelAutoConfiguration.class)
public class CamelContextCustomizerAutoConfiguration {

    private final CamelContext camelContext;

    public CamelContextCustomizerAutoConfiguration(CamelContext camelContext) {
        this.camelContext = camelContext;
    }

    /**
     * Customise le contexte Camel unique existant.
     */
    @PostConstruct
    public void customizeCamelContext() throws Exception {
        // Runs once after construction. The class only loads when a CamelContext bean exists, and
        // it is ordered after Camel's own auto-configuration, so the context is already built.
        camelContext.addService(new InMemorySagaService());
        // Camel fills the placeholders for each thread with the context id, the thread name and a
        // counter.
        camelContext.getExecutorServiceManager().setThreadNamePattern("#camelId#-camel.#name#.#counter#");
    }
}
