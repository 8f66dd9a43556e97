/*
 * Starts the app on a random port with the security profile and checks AuthApp v2 and v3
 * authentication of a calling application. One RSA key pair for APP1 is created before the context
 * starts. The dynamic properties point the server side (public keys) and the client side (private
 * key, password, name, lifetime) at that same directory, so tokens signed by the framework's
 * client beans can be checked by its server side. Each test first calls /public/rest/principal
 * through the framework's own client component and expects APP1 with ROLE_PARTENAIRE. It then
 * sends tokens built by hand that must get 401, and the last test accepts one hand-built v3 token.
 */
package fr.ixvitix.sk.test.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import fr.ixvitix.securite.authapp.provider.FichierAuthAppProvider;
import fr.ixvitix.securite.authapp.v2.AuthAppSignature;
import fr.ixvitix.securite.authapp.v3.service.impl.AuthAppV3Impl;
import fr.ixvitix.sk.starter.security.authent.authapp.v2.AuthappV2ClientHandler;
import fr.ixvitix.sk.starter.security.client.authappv3.AuthappV3HeaderInterceptor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("security")
class AuthAppTest {

    private static final Path KEYS = TestKeys.paireRsa("APP1");

    @DynamicPropertySource
    static void authAppProperties(DynamicPropertyRegistry registry) {
        registry.add("sk.service.rest-passeport.url", () -> "http://localhost:1");
        registry.add("sk.security.authent-mode.authapp-v2.public-keys-dir", KEYS::toString);
        registry.add("sk.security.client-mode.authapp-v2.application-name", () -> "APP1");
        registry.add("sk.security.client-mode.authapp-v2.private-key-dir", KEYS::toString);
        registry.add("sk.security.client-mode.authapp-v2.private-key-pass", () -> "secret");
        registry.add("sk.security.client-mode.authapp-v2.time-to-live", () -> "60");
        registry.add("sk.security.authent-mode.authapp-v3.public-keys-dir", KEYS::toString);
        // The accepted audience SERVICE matches the client's audience claims set two lines below.
        // A v3 token made for AUTRE is refused in the second test.
        registry.add("sk.security.authent-mode.authapp-v3.accepted-audience-claims", () -> "SERVICE");
        registry.add("sk.security.client-mode.authapp-v3.application-name", () -> "APP1");
        registry.add("sk.security.client-mode.authapp-v3.audience-claims", () -> "SERVICE");
        registry.add("sk.security.client-mode.authapp-v3.private-key-dir", KEYS::toString);
        // "secret" is the keystore password TestKeys gives the key pair, so both client modes can
        // open the private key.
        registry.add("sk.security.client-mode.authapp-v3.private-key-pass", () -> "secret");
        registry.add("sk.security.client-mode.authapp-v3.time-to-live", () -> "60");
    }

    @Autowired
    private RestTemplateBuilder restTemplateBuilder;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private AuthappV2ClientHandler authappV2ClientHandler;
    @Autowired
    private AuthappV3HeaderInterceptor authappV3HeaderInterceptor;
    @LocalServerPort
    private int port;

    /**
     * Builds a RestTemplate rooted at the real port and adds the given interceptor, so the
     * authentication header comes from the framework bean and not from the test. The body is
     * SecuredController's principal string, made of the name, a space and the authorities.
     */
    private String principalThrough(ClientHttpRequestInterceptor interceptor) {
        return restTemplateBuilder.rootUri("http://localhost:" + port).additionalInterceptors(interceptor).build()
                .getForObject("/public/rest/principal", String.class);
    }

    /**
     * TestRestTemplate already targets the random port, so a relative path is enough. It does not
     * throw on error statuses, so callers can read 401 from the result.
     */
    private ResponseEntity<String> principalWith(String header, String value) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(header, value);
        return rest.exchange("/public/rest/principal", HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private int statusWith(String header, String value) {
        return principalWith(header, value).getStatusCodeValue();
    }

    @Test
    void authAppV2ClientIsAuthenticatedAsItsApplicationAndBadTokensAreRefused() throws Exception {
        // "APP1 " with its trailing space makes sure the whole name is APP1, because principal
        // puts a space between the name and the authorities.
        assertThat(principalThrough(authappV2ClientHandler)).startsWith("APP1 ").contains("authority=ROLE_PARTENAIRE");

        AuthAppSignature signature = new AuthAppSignature(KEYS.toString(), "APP1", "secret");
        // The same signer called with -60 instead of the 60 used for the valid tokens below must
        // be refused.
        assertThat(statusWith("AuthApp", signature.signerJetonB64(-60))).isEqualTo(401);
        // Decodes a valid token, splits it on "|" and rebuilds it with 1000 added to the second
        // field, keeping the first and third fields as they are. If the second field were 5000, it
        // becomes 6000. The token is not signed again, so its content changes under the same third
        // field, and the server must answer 401.
        String[] parts = new String(Base64.getDecoder().decode(signature.signerJetonB64(60)), StandardCharsets.UTF_8).split("\\|");
        String tampered = Base64.getEncoder().encodeToString((parts[0] + "|" + (Long.parseLong(parts[1]) + 1000) + "|" + parts[2])
                .getBytes(StandardCharsets.UTF_8));
        assertThat(statusWith("AuthApp", tampered)).isEqualTo(401);

        // l'API de l'utilisateur connecté ne décrit qu'un agent
        HttpHeaders headers = new HttpHeaders();
        // A freshly signed v2 token that is valid in every other way still gets 401 on
        // /public/rest/user.
        headers.add("AuthApp", signature.signerJetonB64(60));
        assertThat(rest.exchange("/public/rest/user", HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCodeValue())
                .isEqualTo(401);
    }

    @Test
    void authAppV3ClientIsAuthenticatedAsItsApplicationAndBadTokensAreRefused() throws Exception {
        assertThat(principalThrough(authappV3HeaderInterceptor)).startsWith("APP1 ").contains("authority=ROLE_PARTENAIRE");

        AuthAppV3Impl authApp = new AuthAppV3Impl(true);
        // creerJeton receives the audiences, the application, the key directory, the password and
        // the lifetime as a string. AUTRE is not the accepted audience SERVICE, so the token is
        // refused.
        assertThat(statusWith("Authorization", authApp.creerJeton(List.of("AUTRE"), "APP1", KEYS.toString(), "secret", "60")))
                .isEqualTo(401);
        // The audience is right this time, but the lifetime is "-60" where the valid calls use
        // "60", and the token must still be refused.
        assertThat(statusWith("Authorization", authApp.creerJeton(List.of("SERVICE"), "APP1", KEYS.toString(), "secret", "-60")))
                .isEqualTo(401);
        // A Basic credential in the Authorization header is not a token and must be refused as
        // well.
        assertThat(statusWith("Authorization", "Basic dXNlcjpzZWNyZXQ=")).isEqualTo(401);
    }

    @Test
    void authAppV3TokenIsDecodedAsBase64Url() throws Exception {
        // Builds the v3 token directly with Nimbus instead of AuthAppV3Impl. The scope value is
        // picked so that the encoded payload contains "_".
        JWTClaimsSet claims = new JWTClaimsSet.Builder().subject("APP1").audience("SERVICE").claim("scope", "??????")
                .expirationTime(new Date(System.currentTimeMillis() + 60_000)).build();
        // The key ID APP1 is the application name the key pair was created under.
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID("APP1").build(), claims);
        // Signs with the APP1 private key, read from the same directory with password "secret".
        jwt.sign(new RSASSASigner(new FichierAuthAppProvider(KEYS.toString()).clePrivee("APP1", "secret")));
        // "_" belongs only to the Base64url alphabet, where standard Base64 uses "/". So the 200
        // below shows that the server decodes the payload as Base64url.
        assertThat(jwt.serialize().split("\\.")[1]).contains("_");

        ResponseEntity<String> ok = principalWith("Authorization", "Bearer " + jwt.serialize());
        assertThat(ok.getStatusCodeValue()).isEqualTo(200);
        assertThat(ok.getBody()).startsWith("APP1 ").contains("authority=ROLE_PARTENAIRE");
    }
}
