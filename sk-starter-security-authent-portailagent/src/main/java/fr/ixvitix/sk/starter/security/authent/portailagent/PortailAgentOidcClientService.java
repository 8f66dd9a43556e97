package fr.ixvitix.sk.starter.security.authent.portailagent;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.util.Scanner;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.BadCredentialsException;

/**
 * Service de vérification de jeton signé
 *
 */
public class PortailAgentOidcClientService implements InitializingBean{

    /** Url du serveur OIDC. */
    private String issuerURL;

    /** Metadata du serveur OIDC. */
    private OIDCProviderMetadata metadata;

    /** Service de chargement de cles distantes */
    private PortailAgentRemoteJWKSKeysService portailAgentRemoteJWKSKeysService;

    /**
     * Constructeur.
     *
     * @param issuerURL
     * @param portailAgentRemoteJWKSKeysService
     */
    public PortailAgentOidcClientService(String issuerURL, PortailAgentRemoteJWKSKeysService portailAgentRemoteJWKSKeysService){
        this.issuerURL = issuerURL;
        this.portailAgentRemoteJWKSKeysService = portailAgentRemoteJWKSKeysService;
    }

    /**
     * Verifie un jeton signé.
     *
     * @param idToken
     *            le jeton signé
     * @return l'ensemble des propriétés de l'utilisateur, sinon échec si le token ne peut etre vérifié.
     * @throws URISyntaxException
     * @throws ParseException
     */
    public JWTClaimsSet verifyIdToken(final SignedJWT idToken) throws URISyntaxException, ParseException{

        // Stays null when the header has no kid; the key is then chosen by its use instead.
        String kid = null;
        final String alg = idToken.getHeader().getAlgorithm().getName();

        if(idToken.getHeader().toJSONObject().get("kid") != null) {
            kid = String.valueOf(idToken.getHeader().toJSONObject().get("kid"));
        }
        // On verifie que l'issuer du jeton configuré est le même que présenté par le jeton
        if (!this.issuerURL.equals(idToken.getJWTClaimsSet().getIssuer())){
            // Checked on the claims before any signature work, so a token from another issuer
            // never triggers a key lookup.
            throw new BadCredentialsException("Invalid token - pas le bon issuer");
        }

        // A BadCredentialsException thrown inside this block is not in the catch list, so it keeps
        // its own message.
        try {
            // On verifie que l'agorithme de signature correspond à une signature asymetrique
            if (alg.startsWith("RS")) {
                // On va obtenir chez le fournisseur OIDC la clé publique
                JSONObject key = getProviderRSAJWK(metadata.getJWKSetURI(), kid);
                RSAPublicKey providerKey = RSAKey.parse(key).toRSAPublicKey();
                // On peut alors initialiser la clé sur l'objet capable de vérifier la signature
                JWSVerifier verifier = new RSASSAVerifier(providerKey);
                if (!idToken.verify(verifier)) {
                    throw new BadCredentialsException("Invalid token - signature ko");
                }
            } else {
            	throw new BadCredentialsException("algo not authorized");
            }
        } catch (final ParseException | JOSEException  |com.nimbusds.oauth2.sdk.ParseException | IOException e) {
            // Parse, JOSE and network failures all become the same exception type for callers.
            throw new BadCredentialsException("Invalid token - signature ko");
        }

        return idToken.getJWTClaimsSet();
    }

    /**
     * Récupere la clef publique de l'emetteur.
     * @param jwksURI
     *            L'URL du jeu de clés JWKS.
     * @param kid
     *            l'identifiant de la clé attendue, ou null
     * @return l'objet JSON de la JWK
     *
     * @throws URISyntaxException
     * @throws IOException
     * @throws com.nimbusds.oauth2.sdk.ParseException
     */
    private JSONObject getProviderRSAJWK(final URI jwksURI, final String kid) throws URISyntaxException, IOException, com.nimbusds.oauth2.sdk.ParseException {
        // Récupérer les clés chez le fournisseur OIDC. Elles se présentent sous la forme d'une liste de JSON Webkeys.
        JSONArray keyList = portailAgentRemoteJWKSKeysService.remoteJWKSKeys(jwksURI);

        // The first matching entry wins. With a kid, it must match kid and be an RSA key. Without
        // one, the first RSA key marked for signing is taken.
        for (Object key : keyList) {
        	JSONObject k = (JSONObject)key;
        	if (kid != null) {
        		if (kid.equals(k.get("kid")) && "RSA".equals(k.get("kty"))) {
        			return k;
        		}
        	} else {
        		if ("sig".equals(k.get("use")) && "RSA".equals(k.get("kty"))) {
                    return k;
                }
        	}
        }
        // An unknown kid is rejected. With no kid and no suitable key, null is returned.
        if (kid != null) {
            throw new BadCredentialsException("Invalid token - version de signature inconnue");
        }
        return null;
    }

    /**
     * Ouvre un flux vers le service distant.
     *
     * @param issuerURL l'url de l'emetteur
     * @param uri fin d'url
     * @return le flux ouvert
     * @throws URISyntaxException
     * @throws IOException
     */
    protected InputStream openStreamFromDistantService(final String issuerURL, final String uri) throws URISyntaxException, IOException {
        // No separator is added. An issuer ending in "/" followed by "/.well-known/..." gives a
        // double slash.
        final StringBuilder uriStr = new StringBuilder();

        uriStr.append(issuerURL);
        if(uri != null) {
            uriStr.append(uri);
        }
        return new URI(uriStr.toString()).toURL().openStream();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        // The discovery document sits under the issuer URL, so the configured issuer must be the
        // exact base.
        InputStream stream = this.openStreamFromDistantService(this.issuerURL, "/.well-known/openid-configuration");
        String providerInfo = null;
        // try-with-resources pour fermer le Scanner s automatiquement
        try (Scanner s = new Scanner(stream)) {
            // The "\A" delimiter makes the whole stream one token. An empty stream yields "".
            providerInfo = s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }

        metadata = OIDCProviderMetadata.parse(providerInfo);
        // The result is not kept. Any exception here aborts bean initialisation instead of failing
        // on the first request.
        portailAgentRemoteJWKSKeysService.remoteJWKSKeys(metadata.getJWKSetURI());

    }
}
