package com.cnam.pat.service.facade;

import com.cnam.pat.infra.exceptions.TechnicalException;
import com.cnam.pat.service.AuthAppAdapteur;
import com.cnam.pat.service.Parametres;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Remplaçant du transport SALT de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) : la trame est
 * envoyée par HTTP POST à {@code <url>/<service>}, dans l'encodage du service et avec ses délais, avec le jeton
 * AuthApp de l'application dans l'en-tête {@code AuthApp}. Les trames sont tracées si les traces UD32 sont actives.
 */
public final class CallWSSaltService {

    private CallWSSaltService() {
    }

    public static String appeler(String service, String trame) throws TechnicalException {
        Charset charset = Parametres.getEncoding(service);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Parametres.getUrl() + "/" + service).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(Parametres.getConnectTimeout(service));
            connection.setReadTimeout(Parametres.getRequestTimeout(service));
            connection.setRequestProperty("Content-Type", "text/plain; charset=" + charset.name());
            connection.setRequestProperty("AuthApp", AuthAppAdapteur.jeton());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(trame.getBytes(charset));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new TechnicalException("Réponse HTTP " + connection.getResponseCode() + " du serveur SALT pour " + service, null);
            }
            String reponse;
            try (InputStream in = connection.getInputStream()) {
                reponse = new String(in.readAllBytes(), charset);
            }
            tracer(service, trame, reponse);
            return reponse;
        } catch (IOException e) {
            throw new TechnicalException("Appel du serveur SALT impossible pour " + service, e);
        }
    }

    private static void tracer(String service, String trame, String reponse) throws IOException {
        if (Parametres.getTracesUd32() != null) {
            Files.writeString(Path.of(Parametres.getTracesUd32(), service + ".ud32"), trame + "\n" + reponse + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    /**
     * @return les champs, en {@code nom=valeur&...} encodés
     */
    public static String encoder(Map<String, String> champs) {
        return champs.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
                        + URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    public static Map<String, String> decoder(String champs) {
        Map<String, String> resultat = new LinkedHashMap<>();
        for (String champ : champs.split("&")) {
            int egal = champ.indexOf('=');
            if (egal > 0) {
                resultat.put(URLDecoder.decode(champ.substring(0, egal), StandardCharsets.UTF_8),
                        URLDecoder.decode(champ.substring(egal + 1), StandardCharsets.UTF_8));
            }
        }
        return resultat;
    }
}
