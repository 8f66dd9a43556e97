package fr.cnamts.socle.caster.configuration;

/**
 * Remplaçant de la configuration du traceur Caster (bibliothèque fr.cnamts.socle.caster, non servie par un dépôt
 * public) : elle porte l'application, le tag, l'environnement et le logger de trace.
 */
public final class CasterConfiguration {

    private final String codeApplication;
    private final String tag;
    private final String typeEnv;
    private final String loggerName;

    private CasterConfiguration(String codeApplication, String tag, String typeEnv, String loggerName) {
        this.codeApplication = codeApplication;
        this.tag = tag;
        this.typeEnv = typeEnv;
        this.loggerName = loggerName;
    }

    public static CasterConfiguration getInstance(String codeApplication, String tag, String typeEnv, String loggerName) {
        return new CasterConfiguration(codeApplication, tag, typeEnv, loggerName);
    }

    @Override
    public String toString() {
        return codeApplication + "/" + tag + "/" + typeEnv + "/" + loggerName;
    }
}
