/*
 * Serves a fixed JSON status from an embedded JDK HTTP server and checks the provider health
 * auto-configuration. It builds one contributor per entry under management.health.provider.urls,
 * named by the entry key. The contributor reports UP for the URL that answers and DOWN for one
 * nobody serves. The server is started before the context run and stopped after it.
 */
package fr.ixvitix.sk.cachetest;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;

import fr.ixvitix.sk.boot.autoconfigure.actuator.provider.ProviderHealthIndicatorAutoConfiguration;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.springframework.boot.actuate.health.CompositeHealthContributor;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;

class HealthIndicatorsTest {

    @Test
    void providerHealthChecksEachConfiguredUrl() throws Exception {
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/status", exchange -> {
            byte[] body = "{\"status\":\"UP\"}".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length is the body's byte count, 15 bytes for this JSON, and must be
            // sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            new WebApplicationContextRunner()
                    .withConfiguration(AutoConfigurations.of(ProviderHealthIndicatorAutoConfiguration.class))
                    .withPropertyValues("management.health.provider.urls.servi=http://localhost:" + server.getAddress().getPort() + "/status",
                            "management.health.provider.urls.refuse=http://localhost:1/status")
                    .run(context -> {
                        CompositeHealthContributor provider = context.getBean("providerHealthIndicator", CompositeHealthContributor.class);
                        assertThat(((HealthIndicator) provider.getContributor("servi")).health().getStatus()).isEqualTo(Status.UP);
                        // Nothing listens on localhost port 1 here, so the call fails and this
                        // contributor must report DOWN.
                        assertThat(((HealthIndicator) provider.getContributor("refuse")).health().getStatus()).isEqualTo(Status.DOWN);
                    });
        } finally {
            // In finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
