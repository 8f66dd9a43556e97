package fr.ixvitix.securite.authapp.provider;

import fr.ixvitix.securite.authapp.exception.AuthAppException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/**
 * Remplaçant du fournisseur de clés AuthApp sur fichiers (fr.ixvitix.securite.authapp, non servie par un dépôt
 * public) : dans un répertoire, la clé privée d'une application dans {@code <application>.p12} (PKCS12, alias
 * l'application, protégé par mot de passe) et son certificat public dans {@code <application>.crt} (X.509).
 */
public class FichierAuthAppProvider {

    private final Path repertoire;

    public FichierAuthAppProvider(String repertoire) throws AuthAppException {
        this.repertoire = Path.of(repertoire);
        if (!Files.isDirectory(this.repertoire)) {
            throw new AuthAppException("Répertoire de clés introuvable : " + repertoire, null);
        }
    }

    /**
     * @return la clé publique de l'application, null si elle est inconnue
     */
    public PublicKey clePublique(String application) throws GeneralSecurityException, IOException {
        Path certificat = repertoire.resolve(application + ".crt");
        if (application.contains("/") || !Files.isRegularFile(certificat)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(certificat)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        }
    }

    /**
     * @return la clé privée de l'application, lue avec son mot de passe
     */
    public PrivateKey clePrivee(String application, String motDePasse) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(repertoire.resolve(application + ".p12"))) {
            keyStore.load(in, motDePasse.toCharArray());
        }
        return (PrivateKey) keyStore.getKey(application, motDePasse.toCharArray());
    }
}
