package fr.ixvitix.sk.stubs.openid;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Fournisseur OpenID de substitution, sur localhost au port donné (0 : un port libre). Il publie
 * {@code /.well-known/openid-configuration} et ses clés publiques à {@code /jwks}, et signe des jetons (RS256) avec
 * sa clé RSA.
 */
public class OpenIdProviderServer implements AutoCloseable {

    private final HttpServer server;
    private final RSAKey key;
    private final String issuer;

    public OpenIdProviderServer(int port) throws IOException, JOSEException {
        key = new RSAKeyGenerator(2048).keyID("cle-idp").keyUse(KeyUse.SIGNATURE).algorithm(JWSAlgorithm.RS256).generate();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // The issuer is a plain http URL on the bound port, whereas OpenID Connect Discovery
        // requires an https issuer.
        issuer = "http://localhost:" + server.getAddress().getPort();
        // The advertised /authorize and /token endpoints get no context here, so the JDK
        // HttpServer answers them with 404. A real provider serves them.
        server.createContext("/.well-known/openid-configuration", exchange -> respond(exchange, "{"
                + "\"issuer\":\"" + issuer + "\","
                + "\"authorization_endpoint\":\"" + issuer + "/authorize\","
                + "\"token_endpoint\":\"" + issuer + "/token\","
                + "\"jwks_uri\":\"" + issuer + "/jwks\","
                + "\"response_types_supported\":[\"code\"],"
                + "\"subject_types_supported\":[\"public\"],"
                + "\"id_token_signing_alg_values_supported\":[\"RS256\"]}"));
        server.createContext("/jwks", exchange -> respond(exchange, new JWKSet(key.toPublicJWK()).toString()));
        server.start();
    }

    public String getIssuer() {
        return issuer;
    }

    /**
     * @param type le type du jeton ({@code at+JWT} pour un jeton d'accès, {@code JWT}...)
     * @return le jeton signé, sérialisé
     */
    public String signer(JWTClaimsSet claims, JOSEObjectType type) throws JOSEException {
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).type(type).build(), claims);
        jwt.sign(new RSASSASigner(key));
        return jwt.serialize();
    }

    private static void respond(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
