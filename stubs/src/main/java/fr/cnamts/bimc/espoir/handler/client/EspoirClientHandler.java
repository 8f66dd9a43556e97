package fr.cnamts.bimc.espoir.handler.client;

import fr.ixvitix.sk.starter.espoir.EspoirProperties;

/**
 * Remplaçant du handler client ESPOIR (fr.cnamts.bimc.espoir, non servi par un dépôt public) : il porte les
 * propriétés ESPOIR de l'application.
 */
public class EspoirClientHandler {

    private final EspoirProperties espoirProperties;

    public EspoirClientHandler(EspoirProperties espoirProperties) {
        this.espoirProperties = espoirProperties;
    }

    @Override
    public String toString() {
        return "EspoirClientHandler" + espoirProperties.getProperties();
    }
}
