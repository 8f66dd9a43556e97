/*
 * Checks two OpenID-based modes. An OAuth2 access token authenticates an application, and a
 * portail-agent ID token, carried as JSON in a cnam-token header, authenticates an agent whose
 * roles come from RNH profiles. A stub identity provider and a stub RNH server holding one profile
 * for agent1 start in static fields before the Spring context is built. Their addresses are
 * injected through dynamic properties, and both are closed after all tests. Each test sends one
 * valid token and expects 200, then sends variants that change a single thing and must get 401.
 */
package fr.ixvitix.sk.test.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jwt.JWTClaimsSet;

import fr.ixvitix.sk.starter.security.web.core.token.CnamJwtTokenSupport;
import fr.ixvitix.sk.stubs.openid.OpenIdProviderServer;
import fr.ixvitix.sk.stubs.rnh.PasseportRnhServer;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("security")
class OpenIdModesTest {

    private static final OpenIdProviderServer IDP = idp();
    /**
     * RNH gets a free port from TestSocketUtils and one profile for agent1, P01, GESTIONNAIRE,
     * which is what the ID-token test relies on.
     */
    private static final PasseportRnhServer RNH = new PasseportRnhServer(TestSocketUtils.findAvailableTcpPort())
            .profil("agent1", "P01", "GESTIONNAIRE");

    /**
     * Wraps the checked exception in an unchecked one, because a static field initializer cannot
     * throw checked exceptions.
     */
    private static OpenIdProviderServer idp() {
        try {
            return new OpenIdProviderServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void openIdProperties(DynamicPropertyRegistry registry) {
        // The stub's issuer is set both as the OAuth2 identity provider and as the portail-agent
        // issuer, so one stub signs tokens for both modes.
        registry.add("sk.security.authent-mode.oauth2.idp-url", IDP::getIssuer);
        registry.add("sk.security.authent-mode.portail-agent.issuer", IDP::getIssuer);
        // These must match the aud and azp claims of the ID token built in
        // portailAgentIdTokenGivesTheRolesOfTheAgentRnhProfiles.
        registry.add("sk.security.authent-mode.portail-agent.audience", () -> "portail");
        registry.add("sk.security.authent-mode.portail-agent.client-id", () -> "client-portail");
        registry.add("sk.service.rest-passeport-rnh.url", RNH::getAddress);
    }

    /**
     * The servers are static and shared by every test, so they are closed once, after the last
     * one.
     */
    @AfterAll
    static void stop() {
        IDP.close();
        RNH.close();
    }

    @Autowired
    private TestRestTemplate rest;

    private ResponseEntity<String> principal(String header, String value) {
        HttpHeaders headers = new HttpHeaders();
        headers.add(header, value);
        return rest.exchange("/public/rest/principal", HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    /**
     * Returns the builder rather than built claims, so callers pick the issuer. The claims are
     * subject APP1, interops true, an authorizations list holding one map with app APP1, and an
     * expiry 60,000 ms, one minute, from now.
     */
    private static JWTClaimsSet.Builder accessToken(String issuer) {
        return new JWTClaimsSet.Builder().issuer(issuer).subject("APP1").claim("interops", true)
                .claim("authorizations", List.of(Map.of("app", "APP1")))
                .expirationTime(new Date(System.currentTimeMillis() + 60_000));
    }

    @Test
    void interopsAccessTokenAuthenticatesItsApplication() throws Exception {
        // Signed with a typ header of at+JWT, and the application is expected as principal with
        // ROLE_PARTENAIRE.
        ResponseEntity<String> ok = principal("Authorization", "Bearer " + IDP.signer(accessToken(IDP.getIssuer()).build(), new JOSEObjectType("at+JWT")));
        assertThat(ok.getStatusCodeValue()).isEqualTo(200);
        assertThat(ok.getBody()).startsWith("APP1 ").contains("authority=ROLE_PARTENAIRE");

        // The claims are the same but the header type is plain JWT, so the 401 shows that the
        // token type is checked.
        assertThat(principal("Authorization", "Bearer " + IDP.signer(accessToken(IDP.getIssuer()).build(), JOSEObjectType.JWT))
                .getStatusCodeValue()).isEqualTo(401);
        assertThat(principal("Authorization", "Bearer " + IDP.signer(accessToken("http://localhost:1").build(), new JOSEObjectType("at+JWT")))
                .getStatusCodeValue()).isEqualTo(401);
        String token = IDP.signer(accessToken(IDP.getIssuer()).build(), new JOSEObjectType("at+JWT"));
        // Swaps the last four characters, which are part of the signature, for "AAAA". For
        // example, a token ending "xyz9" becomes one ending "AAAA", and the server must refuse it.
        assertThat(principal("Authorization", "Bearer " + token.substring(0, token.length() - 4) + "AAAA").getStatusCodeValue()).isEqualTo(401);
        assertThat(principal("Authorization", "Basic dXNlcjpzZWNyZXQ=").getStatusCodeValue()).isEqualTo(401);
        // The static helper does not take a Basic credential for an OAuth2 access token.
        assertThat(CnamJwtTokenSupport.isOAuth2AccessToken("Basic dXNlcjpzZWNyZXQ=")).isFalse();
    }

    @Test
    void portailAgentIdTokenGivesTheRolesOfTheAgentRnhProfiles() throws Exception {
        // The builder is mutable and reused below. Its audience is changed to "autre" and then set
        // back to "portail", so the order of those calls matters.
        JWTClaimsSet.Builder idToken = new JWTClaimsSet.Builder().issuer(IDP.getIssuer()).subject("agent1")
                .audience("portail").claim("azp", "client-portail").issueTime(new Date())
                .expirationTime(new Date(System.currentTimeMillis() + 60_000));
        // The token is wrapped in a {"token":"..."} JSON value. agent1's only RNH profile is
        // GESTIONNAIRE, and ROLE_GESTION is expected among the authorities.
        ResponseEntity<String> ok = principal("cnam-token", "{\"token\":\"" + IDP.signer(idToken.build(), JOSEObjectType.JWT) + "\"}");
        assertThat(ok.getStatusCodeValue()).isEqualTo(200);
        assertThat(ok.getBody()).contains("authority=ROLE_GESTION");

        assertThat(principal("cnam-token", "{\"token\":\"" + IDP.signer(idToken.audience("autre").build(), JOSEObjectType.JWT) + "\"}")
                .getStatusCodeValue()).isEqualTo(401);
        // Restores the "portail" audience, so the signature swap below is the only fault in this
        // token.
        String token = IDP.signer(idToken.audience("portail").build(), JOSEObjectType.JWT);
        assertThat(principal("cnam-token", "{\"token\":\"" + token.substring(0, token.length() - 4) + "AAAA\"}").getStatusCodeValue())
                .isEqualTo(401);
    }
}
