package com.cnam.pat.service;

import com.cnam.pat.infra.exceptions.TechnicalException;

import fr.ixvitix.securite.authapp.exception.AuthAppException;
import fr.ixvitix.securite.authapp.v2.AuthAppSignature;

/**
 * Remplaçant de l'adaptateur AuthApp de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public) : il
 * signe le jeton AuthApp v2 de l'application, présenté au serveur SALT à chaque appel.
 */
public final class AuthAppAdapteur {

    private static final int DUREE_DE_VIE = 60;

    private AuthAppAdapteur() {
    }

    public static String jeton() throws TechnicalException {
        String[] authApp = Parametres.getAuthApp();
        try {
            return new AuthAppSignature(authApp[0], authApp[1], authApp[2]).signerJetonB64(DUREE_DE_VIE);
        } catch (AuthAppException e) {
            throw new TechnicalException("Jeton AuthApp impossible à signer", e);
        }
    }
}
