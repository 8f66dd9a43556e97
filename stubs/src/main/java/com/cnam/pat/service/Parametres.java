package com.cnam.pat.service;

import com.cnam.pat.infra.exceptions.TechnicalException;
import com.cnam.pat.service.exception.ParsingException;
import com.cnam.pat.service.exception.ServiceDuplicatedException;
import com.cnam.pat.service.exception.ServiceNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Remplaçant des paramètres de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) : adresse du
 * serveur SALT, clés AuthApp, configurations des services, encodages, délais, traces UD32.
 * Une configuration de service est un fichier de propriétés ({@code classpath:} ou chemin) :
 * {@code service}, {@code version}, {@code cle} et {@code data}, listes de champs {@code NOM:taille}.
 */
public final class Parametres {

    private static String url;
    private static String[] authApp;
    private static List<String> configurations;
    private static Charset encoding;
    private static Map<String, Charset> encodings;
    private static int requestTimeout;
    private static Map<String, Integer> requestTimeouts;
    private static int connectTimeout;
    private static Map<String, Integer> connectTimeouts;
    private static String tracesUd32;
    private static boolean trim;
    private static Map<String, ServiceConfig> services;

    private Parametres() {
    }

    public static synchronized void init(String url, String privateKeyDir, String applicationName, String privateKeyPass,
                                         List<String> serviceConfigurations, Charset encoding, Map<String, Charset> encodings,
                                         int requestTimeout, Map<String, Integer> requestTimeouts, int connectTimeout,
                                         Map<String, Integer> connectTimeouts, String tracesUd32, boolean trim) {
        Parametres.url = url;
        Parametres.authApp = new String[] {privateKeyDir, applicationName, privateKeyPass};
        Parametres.configurations = serviceConfigurations;
        Parametres.encoding = encoding;
        Parametres.encodings = encodings;
        Parametres.requestTimeout = requestTimeout;
        Parametres.requestTimeouts = requestTimeouts;
        Parametres.connectTimeout = connectTimeout;
        Parametres.connectTimeouts = connectTimeouts;
        Parametres.tracesUd32 = tracesUd32;
        Parametres.trim = trim;
        Parametres.services = null;
    }

    /**
     * @return la configuration du service, lue à la première demande
     */
    public static synchronized ServiceConfig service(String nom, String version)
            throws TechnicalException, ParsingException, ServiceDuplicatedException, ServiceNotFoundException {
        if (url == null) {
            throw new TechnicalException("Parametres.init n'a pas été appelé", null);
        }
        if (services == null) {
            Map<String, ServiceConfig> lus = new HashMap<>();
            for (String configuration : configurations) {
                ServiceConfig config = lire(configuration);
                if (lus.put(config.nom + "/" + config.version, config) != null) {
                    throw new ServiceDuplicatedException("Service configuré deux fois : " + config.nom + " " + config.version);
                }
            }
            services = lus;
        }
        ServiceConfig config = services.get(nom + "/" + version);
        if (config == null) {
            throw new ServiceNotFoundException("Service inconnu : " + nom + " " + version);
        }
        return config;
    }

    public static ServiceConfig lire(String configuration) throws ParsingException {
        Properties properties = new Properties();
        try (InputStream in = configuration.startsWith("classpath:")
                ? Parametres.class.getClassLoader().getResourceAsStream(configuration.substring("classpath:".length()))
                : Files.newInputStream(Path.of(configuration))) {
            if (in == null) {
                throw new ParsingException("Configuration introuvable : " + configuration);
            }
            properties.load(in);
            return new ServiceConfig(properties.getProperty("service"), properties.getProperty("version"),
                    champs(properties.getProperty("cle", "")), champs(properties.getProperty("data", "")));
        } catch (IOException | RuntimeException e) {
            throw new ParsingException("Configuration illisible : " + configuration + " (" + e.getMessage() + ")");
        }
    }

    private static LinkedHashMap<String, Integer> champs(String liste) {
        LinkedHashMap<String, Integer> champs = new LinkedHashMap<>();
        for (String champ : liste.split(",")) {
            if (!champ.isBlank()) {
                String[] nomTaille = champ.trim().split(":");
                champs.put(nomTaille[0], Integer.valueOf(nomTaille[1]));
            }
        }
        return champs;
    }

    public static String getUrl() {
        return url;
    }

    public static String[] getAuthApp() {
        return authApp;
    }

    public static Charset getEncoding(String service) {
        return encodings.getOrDefault(service, encoding);
    }

    public static int getRequestTimeout(String service) {
        return requestTimeouts.getOrDefault(service, requestTimeout);
    }

    public static int getConnectTimeout(String service) {
        return connectTimeouts.getOrDefault(service, connectTimeout);
    }

    public static String getTracesUd32() {
        return tracesUd32;
    }

    public static boolean isTrim() {
        return trim;
    }

    /**
     * Configuration d'un service : ses champs de clé et de données, avec leur taille
     */
    public static class ServiceConfig {
        public final String nom;
        public final String version;
        public final LinkedHashMap<String, Integer> cle;
        public final LinkedHashMap<String, Integer> data;

        public ServiceConfig(String nom, String version, LinkedHashMap<String, Integer> cle, LinkedHashMap<String, Integer> data) {
            this.nom = nom;
            this.version = version;
            this.cle = cle;
            this.data = data;
        }
    }
}
