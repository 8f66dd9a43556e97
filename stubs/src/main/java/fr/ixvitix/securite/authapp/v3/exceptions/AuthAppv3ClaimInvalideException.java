package fr.ixvitix.securite.authapp.v3.exceptions;

import fr.ixvitix.securite.authapp.v3.constantes.ClaimEnum;

/**
 * Remplaçant d'une exception AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public) : un claim
 * du jeton est refusé.
 */
public class AuthAppv3ClaimInvalideException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ClaimEnum claimEnErreur;

    public AuthAppv3ClaimInvalideException(ClaimEnum claimEnErreur) {
        super("Claim invalide : " + claimEnErreur);
        this.claimEnErreur = claimEnErreur;
    }

    public ClaimEnum getClaimEnErreur() {
        return claimEnErreur;
    }
}
