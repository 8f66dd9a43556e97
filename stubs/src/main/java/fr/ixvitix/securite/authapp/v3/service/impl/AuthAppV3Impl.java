package fr.ixvitix.securite.authapp.v3.service.impl;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import fr.ixvitix.securite.authapp.JetonAuthAppUtil;
import fr.ixvitix.securite.authapp.exception.AuthAppException;
import fr.ixvitix.securite.authapp.provider.FichierAuthAppProvider;
import fr.ixvitix.securite.authapp.v3.constantes.ClaimEnum;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3ClaimInvalideException;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3Exception;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureException;
import fr.ixvitix.securite.authapp.v3.exceptions.AuthAppv3SignatureInvalideException;
import fr.ixvitix.securite.authapp.v3.service.IAuthAppV3;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Remplaçant du service AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public). Le jeton est un
 * JWT RS256 signé par la clé privée de l'application ({@link FichierAuthAppProvider}) : sujet l'application,
 * audiences, expiration. Il est validé avec la clé publique de l'application qu'il nomme.
 */
public class AuthAppV3Impl implements IAuthAppV3 {

    private static final String PREFIXE = "Bearer ";

    private final boolean enteteV3;
    private final String applicationName;

    public AuthAppV3Impl(boolean enteteV3) {
        this(enteteV3, null);
    }

    public AuthAppV3Impl(boolean enteteV3, String applicationName) {
        this.enteteV3 = enteteV3;
        this.applicationName = applicationName;
    }

    @Override
    public String getJetonRequestHeader() {
        return JetonAuthAppUtil.getJetonRequestHeader(enteteV3);
    }

    @Override
    public String creerJeton(List<String> audiences, String application, String repertoireCle, String motDePasse, String validite)
            throws AuthAppv3Exception, AuthAppv3SignatureException {
        String emetteur = application != null ? application : applicationName;
        JWTClaimsSet claims = new JWTClaimsSet.Builder()
                .subject(emetteur)
                .audience(audiences)
                .issueTime(new Date())
                .expirationTime(new Date(System.currentTimeMillis() + Long.parseLong(validite) * 1000))
                .build();
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(emetteur).build(), claims);
        try {
            jwt.sign(new RSASSASigner(new FichierAuthAppProvider(repertoireCle).clePrivee(emetteur, motDePasse)));
        } catch (AuthAppException | GeneralSecurityException | IOException e) {
            throw new AuthAppv3Exception("Clé privée illisible pour " + emetteur, e);
        } catch (JOSEException e) {
            throw new AuthAppv3SignatureException("Signature du jeton impossible", e);
        }
        return PREFIXE + jwt.serialize();
    }

    @Override
    public String validerJeton(String valeurEntete, List<String> audiencesAcceptees, String repertoireCle)
            throws AuthAppv3Exception, AuthAppv3SignatureInvalideException, AuthAppv3ClaimInvalideException {
        SignedJWT jwt;
        JWTClaimsSet claims;
        PublicKey clePublique;
        try {
            jwt = SignedJWT.parse(valeurEntete.startsWith(PREFIXE) ? valeurEntete.substring(PREFIXE.length()) : valeurEntete);
            claims = jwt.getJWTClaimsSet();
            clePublique = claims.getSubject() == null ? null : new FichierAuthAppProvider(repertoireCle).clePublique(claims.getSubject());
        } catch (ParseException | AuthAppException | GeneralSecurityException | IOException e) {
            throw new AuthAppv3Exception("Jeton ou clé illisible", e);
        }
        if (clePublique == null) {
            throw new AuthAppv3Exception("Application inconnue : " + claims.getSubject(), null);
        }
        try {
            if (!jwt.verify(new RSASSAVerifier((RSAPublicKey) clePublique))) {
                throw new AuthAppv3SignatureInvalideException("Signature du jeton invalide", null);
            }
        } catch (JOSEException e) {
            throw new AuthAppv3SignatureInvalideException("Signature du jeton invérifiable", e);
        }
        if (claims.getExpirationTime() == null || claims.getExpirationTime().before(new Date())) {
            throw new AuthAppv3ClaimInvalideException(ClaimEnum.CLAIM_EXPIRATION_TIME);
        }
        if (Collections.disjoint(claims.getAudience(), audiencesAcceptees)) {
            throw new AuthAppv3ClaimInvalideException(ClaimEnum.CLAIM_AUDIENCE);
        }
        return claims.getSubject();
    }
}
