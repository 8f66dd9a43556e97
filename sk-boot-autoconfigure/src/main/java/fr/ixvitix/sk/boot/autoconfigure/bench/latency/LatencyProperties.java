package fr.ixvitix.sk.boot.autoconfigure.bench.latency;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * Propriétés de configuration du bench latency démarré via le LatencyStarter
 *
 */
@ConfigurationProperties(prefix = "sk.bench.latency")
@Validated
public class LatencyProperties {

    /**
     * Permet de définir si l'applicatif est benché au niveau latence
     */
    @NotNull
    private boolean enabled;

    /**
     * Permet de définir les latences de l'applicatif au niveau des annotations
     */
    private final LatencyAnnotationProperties annotation = new LatencyAnnotationProperties();

    /**
     * Permet de définir les latences de l'applicatif au niveau des repositories
     */
    private final LatencyRepositoryProperties repository = new LatencyRepositoryProperties();

    /**
     * Permet de définir les latences de l'applicatif au niveau des appels REST
     */
    private final LatencyRestProperties rest = new LatencyRestProperties();

    /**
     * Permet de savoir si l'applicatif est benché au niveau latence
     *
     * @return si l'applicatif est benché au niveau latence (true or false)
     */
    public boolean isEnabled() {
        // false when the property is absent. The bean conditions in LatencyAutoConfiguration read
        // the raw property, not this field.
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Retourne les propriétés {@link LatencyAnnotationProperties}
     *
     * @return les propriétés {@link LatencyAnnotationProperties}
     */
    public LatencyAnnotationProperties getAnnotation() {
        // The nested objects are final and created up front, so these getters never return null.
        // Spring binds the sk.bench.latency.annotation.* keys into this existing instance through
        // the getter, since there is no setter.
        return annotation;
    }

    /**
     * Retourne les propriétés {@link LatencyRepositoryProperties}
     *
     * @return les propriétés {@link LatencyRepositoryProperties}
     */
    public LatencyRepositoryProperties getRepository() {
        // Bound from sk.bench.latency.repository.*; same instance for the whole context.
        return repository;
    }

    /**
     * Retourne les propriétés {@link LatencyRestProperties}
     *
     * @return les propriétés {@link LatencyRestProperties}
     */
    public LatencyRestProperties getRest() {
        // Bound from sk.bench.latency.rest.*; same instance for the whole context.
        return rest;
    }

    /**
     * Gestion de la classe interne des propriétés {@link LatencyAnnotationProperties}
     */
    public static class LatencyAnnotationProperties {

        /**
         * Permet de définir si l'applicatif est benché au niveau latence sur les annotations
         */
        @NotNull
        private boolean enabled;

        /**
         * Permet de définir la valeur du temps de veille au niveau des annotations
         */
        private int timeToSleepMilliseconds;

        /**
         * Permet de savoir si l'applicatif est benché au niveau latence sur les annotations
         *
         * @return si l'applicatif est benché au niveau latence (true or false) sur les annotations
         */
        public boolean isEnabled() {
            // false when sk.bench.latency.annotation.enabled is absent. By the time the aspect is
            // built, the bean condition has already required "true".
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Retourne la valeur de la latence en millisecondes définie au niveau des annotations checkées
         *
         * @return la valeur de la latence en millisecondes définie au niveau des annotations checkées
         */
        public int getTimeToSleepMilliseconds() {
            // Plain int milliseconds, 0 when unset. With relaxed binding it is set as
            // sk.bench.latency.annotation.time-to-sleep-milliseconds. No bound is checked here, so
            // any int value is accepted as bound.
            return timeToSleepMilliseconds;
        }

        public void setTimeToSleepMilliseconds(int timeToSleepMilliseconds) {
            this.timeToSleepMilliseconds = timeToSleepMilliseconds;
        }

    }

    /**
     * Gestion de la classe interne des propriétés {@link LatencyRepositoryProperties}
     */
    public static class LatencyRepositoryProperties {

        /**
         * Permet de définir si l'applicatif est benché au niveau latence sur les repositories
         */
        @NotNull
        private boolean enabled;

        /**
         * Permet de définir la valeur du temps de veille au niveau des repositories
         */
        private int timeToSleepMilliseconds;

        /**
         * Permet de savoir si l'applicatif est benché au niveau latence sur les repositories
         *
         * @return si l'applicatif est benché au niveau latence (true or false) sur les repositories
         */
        public boolean isEnabled() {
            // false when sk.bench.latency.repository.enabled is absent. The repository aspect only
            // exists when the property is "true".
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Retourne de la latence en millisecondes définie au niveau des repositories checkés
         *
         * @return de la latence en millisecondes définie au niveau des repositories checkés
         */
        public int getTimeToSleepMilliseconds() {
            // Milliseconds, 0 when unset. The key is
            // sk.bench.latency.repository.time-to-sleep-milliseconds. For example, 500 here is
            // independent of the annotation and REST delays.
            return timeToSleepMilliseconds;
        }

        public void setTimeToSleepMilliseconds(int timeToSleepMilliseconds) {
            this.timeToSleepMilliseconds = timeToSleepMilliseconds;
        }
    }

    /**
     * Gestion de la classe interne des propriétés {@link LatencyRestProperties}
     */
    public static class LatencyRestProperties {

        /**
         * Permet de définir si l'applicatif est benché au niveau latence sur les appels REST
         */
        @NotNull
        private boolean enabled;

        /**
         * Permet de définir la valeur du temps de veille au niveau des appels REST
         */
        private int timeToSleepMilliseconds;

        /**
         * Permet de savoir si l'applicatif est benché au niveau latence sur les appels REST
         *
         * @return si l'applicatif est benché au niveau latence (true or false) sur les appels REST
         */
        public boolean isEnabled() {
            // false when sk.bench.latency.rest.enabled is absent. The REST aspect only exists when
            // the property is "true".
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Retourne de la latence en millisecondes définie au niveau des appels REST checkés
         *
         * @return de la latence en millisecondes définie au niveau des appels REST checkés
         */
        public int getTimeToSleepMilliseconds() {
            // Milliseconds, 0 when unset. The key is
            // sk.bench.latency.rest.time-to-sleep-milliseconds, and no range is enforced on it
            // here.
            return timeToSleepMilliseconds;
        }

        public void setTimeToSleepMilliseconds(int timeToSleepMilliseconds) {
            this.timeToSleepMilliseconds = timeToSleepMilliseconds;
        }

    }

}
