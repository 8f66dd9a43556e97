package fr.ixvitix.sk.stubs.passeport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Serveur de substitution du service REST Passeport, sur localhost au port donné (0 : un port libre).
 * {@code GET /{userId}/{applicationsId}?format=BASE64} rend, en chaîne JSON, les habilitations de l'utilisateur
 * pour les applications demandées (séparées par des virgules), au format JSON
 * {@code [{"app":{"code_app":..},"listepa":[{"code_pa":..,"divers_pa":..,"perimetre":..}]}]} encodé en Base64.
 * Un utilisateur inconnu reçoit 404.
 */
public class PasseportServer implements AutoCloseable {

    /** Habilitations par utilisateur : application → profils {code_pa, perimetre} */
    private final Map<String, Map<String, List<String[]>>> habilitations = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PasseportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * @param perimetre le périmètre du profil, vide pour un profil sans périmètre
     */
    public PasseportServer habilitation(String userId, String codeApp, String codePa, String perimetre) {
        habilitations.computeIfAbsent(userId, u -> new LinkedHashMap<>())
                .computeIfAbsent(codeApp, a -> new ArrayList<>()).add(new String[] {codePa, perimetre});
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String query = exchange.getRequestURI().getQuery();
        if (!"GET".equals(exchange.getRequestMethod()) || path.length != 2 || !"format=BASE64".equals(query)) {
            respond(exchange, 400, "");
            return;
        }
        Map<String, List<String[]>> applications = habilitations.get(path[0]);
        if (applications == null) {
            respond(exchange, 404, "");
            return;
        }
        List<String> requested = Arrays.asList(path[1].split(","));
        String json = applications.entrySet().stream()
                .filter(app -> requested.contains(app.getKey()))
                .map(app -> "{\"app\":{\"code_app\":" + quote(app.getKey()) + "},\"listepa\":["
                        + app.getValue().stream()
                        .map(pa -> "{\"code_pa\":" + quote(pa[0]) + ",\"divers_pa\":\"\",\"perimetre\":" + quote(pa[1]) + "}")
                        .collect(Collectors.joining(",")) + "]}")
                .collect(Collectors.joining(",", "[", "]"));
        respond(exchange, 200, quote(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
