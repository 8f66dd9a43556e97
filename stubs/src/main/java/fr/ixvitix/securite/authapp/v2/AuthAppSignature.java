package fr.ixvitix.securite.authapp.v2;

import fr.ixvitix.securite.authapp.exception.AuthAppException;
import fr.ixvitix.securite.authapp.provider.FichierAuthAppProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Remplaçant de la signature des jetons AuthApp v2 (fr.ixvitix.securite.authapp, non servie par un dépôt public).
 * Un jeton est {@code Base64(application|expiration|Base64(signature SHA256withRSA de "application|expiration"))},
 * l'expiration en millisecondes depuis l'époque.
 */
public class AuthAppSignature {

    public static final String SEPARATEUR = "|";

    private final String application;
    private final PrivateKey clePrivee;

    public AuthAppSignature(String repertoireCle, String application, String motDePasse) throws AuthAppException {
        this.application = application;
        try {
            this.clePrivee = new FichierAuthAppProvider(repertoireCle).clePrivee(application, motDePasse);
        } catch (GeneralSecurityException | IOException e) {
            throw new AuthAppException("Clé privée illisible pour " + application, e);
        }
    }

    /**
     * @param dureeDeVie durée de validité du jeton, en secondes
     */
    public String signerJetonB64(long dureeDeVie) throws AuthAppException {
        String contenu = application + SEPARATEUR + (System.currentTimeMillis() + dureeDeVie * 1000);
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(clePrivee);
            signature.update(contenu.getBytes(StandardCharsets.UTF_8));
            String jeton = contenu + SEPARATEUR + Base64.getEncoder().encodeToString(signature.sign());
            return Base64.getEncoder().encodeToString(jeton.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new AuthAppException("Signature du jeton impossible", e);
        }
    }
}
