package fr.ixvitix.sk.stubs.pat;

import com.cnam.pat.service.Parametres;
import com.cnam.pat.service.Parametres.ServiceConfig;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.ParsingException;
import com.cnam.pat.service.facade.CallWSSaltService;
import com.cnam.pat.service.facade.Zone;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Serveur SALT de substitution, sur localhost au port donné (0 : un port libre), qui lit les mêmes configurations
 * de services que le client. Un appel de fonction d'un service rend, pour chaque clé reçue, les occurrences de
 * données des enregistrements qu'il détient sous cette clé : code retour 00 s'il en trouve, 10 sinon, ou le code
 * d'erreur (20, 30...) programmé pour la clé. Le service {@code SPV_EXEC_SALT} répond {@code OK} au tampon de clé
 * {@code OK}, et à {@code VERIFSERVICE} l'état de chaque service demandé ({@code [SERVICE OK][AUTRE KO]}).
 * Un appel sans jeton AuthApp reçoit 401.
 */
public class PatSaltServer implements AutoCloseable {

    private static final String SUPERVISION = "SPV_EXEC_SALT";

    private final Map<String, ServiceConfig> services = new HashMap<>();
    private final Map<String, List<String>> enregistrements = new HashMap<>();
    private final Map<String, String[]> erreurs = new HashMap<>();
    private final HttpServer server;
    private final Charset charset;

    public PatSaltServer(int port, Charset charset, List<String> configurations) throws IOException, ParsingException {
        for (String configuration : configurations) {
            ServiceConfig config = Parametres.lire(configuration);
            services.put(config.nom, config);
        }
        this.charset = charset;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Ajoute une occurrence de données sous une clé du service
     */
    public PatSaltServer enregistrement(String service, Map<String, String> cle, Map<String, String> data) throws ChampNotFoundException {
        enregistrements.computeIfAbsent(service + " " + zone(services.get(service).cle, cle), k -> new ArrayList<>())
                .add(zone(services.get(service).data, data));
        return this;
    }

    /**
     * Programme un code retour d'erreur pour une clé du service
     */
    public PatSaltServer erreur(String service, Map<String, String> cle, String codeRetour, String libelle) throws ChampNotFoundException {
        erreurs.put(service + " " + zone(services.get(service).cle, cle), new String[] {codeRetour, libelle});
        return this;
    }

    private static String zone(LinkedHashMap<String, Integer> champs, Map<String, String> valeurs) throws ChampNotFoundException {
        Zone zone = new Zone(champs);
        for (Map.Entry<String, String> valeur : valeurs.entrySet()) {
            zone.set(valeur.getKey(), valeur.getValue());
        }
        return zone.format();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("AuthApp") == null) {
            repondre(exchange, 401, "");
            return;
        }
        String[] lignes = new String(exchange.getRequestBody().readAllBytes(), charset).split("\n");
        String service = lignes[0].split(" ")[1];
        if (SUPERVISION.equals(service)) {
            Map<String, String> sfrd = CallWSSaltService.decoder(lignes[2].substring(2));
            Map<String, String> reponse = new LinkedHashMap<>();
            reponse.put("XXX_BUF_CLE", sfrd.get("XXX_BUF_CLE"));
            if ("VERIFSERVICE".equals(sfrd.get("XXX_BUF_CLE"))) {
                reponse.put("XXX_BUF_DATA", Stream.of(sfrd.get("XXX_BUF_DATA").split(","))
                        .map(nom -> "[" + nom + (services.containsKey(nom) ? " OK]" : " KO]")).collect(Collectors.joining()));
            }
            repondre(exchange, 200, "H XXX_COD_RET=00\nS " + CallWSSaltService.encoder(reponse) + "\n");
            return;
        }
        List<String> occurrences = new ArrayList<>();
        String[] erreur = null;
        for (int i = 2; i < lignes.length; i += 2) {
            String cle = service + " " + lignes[i].substring(2);
            erreur = erreur != null ? erreur : erreurs.get(cle);
            occurrences.addAll(enregistrements.getOrDefault(cle, List.of()));
        }
        String[] code = erreur != null ? erreur : occurrences.isEmpty() ? new String[] {"10", "Aucune donnée"} : new String[] {"00", "OK"};
        if (erreur != null) {
            occurrences.clear();
        }
        Map<String, String> entete = new LinkedHashMap<>();
        entete.put("XXX_COD_RET", code[0]);
        entete.put("XXX_COD_CPLT", "000");
        entete.put("XXX_LIB_RET", code[1]);
        entete.put("XXX_NBR_OCCRET", String.valueOf(occurrences.size()));
        entete.put("XXX_NBR_OCCTRT", String.valueOf(occurrences.size()));
        entete.put("XXX_SUI_IDT", "");
        entete.put("XXX_VERR_TYP", "");
        entete.put("XXX_VERR_IDT", "");
        repondre(exchange, 200, "H " + CallWSSaltService.encoder(entete) + "\n"
                + occurrences.stream().map(o -> "D " + o + "\n").collect(Collectors.joining()));
    }

    private void repondre(HttpExchange exchange, int statut, String corps) throws IOException {
        byte[] octets = corps.getBytes(charset);
        exchange.sendResponseHeaders(statut, octets.length == 0 ? -1 : octets.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(octets);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
