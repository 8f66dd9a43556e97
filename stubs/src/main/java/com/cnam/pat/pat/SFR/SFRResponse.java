package com.cnam.pat.pat.SFR;

/**
 * Remplaçant d'une réponse SFR de la bibliothèque PAT (com.cnam.pat, non servie par un dépôt public)
 */
public class SFRResponse extends SFRExchange {
}
