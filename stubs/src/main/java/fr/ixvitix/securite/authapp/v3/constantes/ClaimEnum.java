package fr.ixvitix.securite.authapp.v3.constantes;

/**
 * Remplaçant des claims contrôlés par AuthApp v3 (fr.ixvitix.securite.authapp, non servie par un dépôt public)
 */
public enum ClaimEnum {
    CLAIM_EXPIRATION_TIME,
    CLAIM_AUDIENCE
}
