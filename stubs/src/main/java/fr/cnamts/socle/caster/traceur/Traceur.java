package fr.cnamts.socle.caster.traceur;

import fr.cnamts.socle.caster.configuration.CasterConfiguration;

/**
 * Remplaçant du traceur Caster (bibliothèque fr.cnamts.socle.caster, non servie par un dépôt public) : un traceur
 * par configuration.
 */
public final class Traceur {

    private final CasterConfiguration configuration;

    private Traceur(CasterConfiguration configuration) {
        this.configuration = configuration;
    }

    public static Traceur getInstance(CasterConfiguration configuration) {
        return new Traceur(configuration);
    }

    @Override
    public String toString() {
        return "Traceur[" + configuration + "]";
    }
}
