package fr.ixvitix.securite.authapp;

import fr.ixvitix.securite.authapp.exception.AuthAppException;
import fr.ixvitix.securite.authapp.exception.ExpiredTokenAuthAppException;
import fr.ixvitix.securite.authapp.exception.InavalidTokenAuthAppException;
import fr.ixvitix.securite.authapp.provider.FichierAuthAppProvider;
import fr.ixvitix.securite.authapp.v2.AuthAppSignature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * Remplaçant de la vérification des jetons AuthApp v2 (fr.ixvitix.securite.authapp, non servie par un dépôt
 * public) : le jeton signé par {@link AuthAppSignature} est vérifié avec la clé publique de son application.
 */
public class AuthAppVerification {

    private final FichierAuthAppProvider provider;

    public AuthAppVerification(FichierAuthAppProvider provider) {
        this.provider = provider;
    }

    /**
     * @return le nom de l'application cliente
     */
    public String VerifierJetonB64(String jetonB64) throws AuthAppException, ExpiredTokenAuthAppException, InavalidTokenAuthAppException {
        String[] parties;
        try {
            parties = new String(Base64.getDecoder().decode(jetonB64), StandardCharsets.UTF_8)
                    .split(Pattern.quote(AuthAppSignature.SEPARATEUR));
        } catch (IllegalArgumentException e) {
            throw new InavalidTokenAuthAppException("Jeton illisible", e);
        }
        if (parties.length != 3) {
            throw new InavalidTokenAuthAppException("Jeton mal formé", null);
        }
        String application = parties[0];
        try {
            PublicKey clePublique = provider.clePublique(application);
            if (clePublique == null) {
                throw new InavalidTokenAuthAppException("Application inconnue : " + application, null);
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(clePublique);
            signature.update((application + AuthAppSignature.SEPARATEUR + parties[1]).getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getDecoder().decode(parties[2]))) {
                throw new InavalidTokenAuthAppException("Signature invalide", null);
            }
            if (Long.parseLong(parties[1]) < System.currentTimeMillis()) {
                throw new ExpiredTokenAuthAppException("Jeton expiré", null);
            }
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new InavalidTokenAuthAppException("Jeton invalide", e);
        } catch (IOException e) {
            throw new AuthAppException("Clé publique illisible", e);
        }
        return application;
    }
}
