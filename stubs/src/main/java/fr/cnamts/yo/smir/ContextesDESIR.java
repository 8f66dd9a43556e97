package fr.cnamts.yo.smir;

/**
 * Remplaçant de la bibliothèque DESIR (fr.cnamts.yo.smir, non servie par un dépôt public) : sa présence active
 * SoapDesirAutoConfiguration.
 */
public final class ContextesDESIR {

    private ContextesDESIR() {
    }
}
