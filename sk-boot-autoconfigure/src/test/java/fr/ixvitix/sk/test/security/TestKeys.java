package fr.ixvitix.sk.test.security;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Crée, avec le keytool du JDK, la paire de clés RSA d'une application dans un répertoire temporaire :
 * {@code <application>.p12} (mot de passe "secret") et {@code <application>.crt}
 */
public final class TestKeys {

    private TestKeys() {
    }

    public static Path paireRsa(String application) {
        try {
            Path dir = Files.createTempDirectory("authapp");
            // Uses the keytool of the running JDK, so nothing depends on the PATH.
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            String keystore = dir.resolve(application + ".p12").toString();
            // 2048-bit RSA pair under the alias of the application name, self-signed with CN set
            // to that name, in a PKCS12 store.
            run(keytool, "-genkeypair", "-alias", application, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + application,
                    "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "secret");
            // -rfc writes the certificate as PEM text.
            run(keytool, "-exportcert", "-rfc", "-alias", application, "-keystore", keystore, "-storepass", "secret",
                    "-file", dir.resolve(application + ".crt").toString());
            return dir;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void run(String... command) throws Exception {
        // inheritIO puts keytool's output in the test log; waitFor blocks until it ends, and any
        // nonzero exit fails.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("Échec de " + String.join(" ", command));
        }
    }
}
