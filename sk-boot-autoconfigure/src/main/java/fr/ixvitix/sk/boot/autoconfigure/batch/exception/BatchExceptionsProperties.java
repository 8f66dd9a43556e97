package fr.ixvitix.sk.boot.autoconfigure.batch.exception;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés de configuration du BatchExceptionHandler <br>
 * Le préfixe des propriétés est <b>sk.batch.exceptions</b>
 *
 */
@ConfigurationProperties(prefix = "sk.batch.exceptions")
public class BatchExceptionsProperties {

    /**
     * Liste des classes d'exception ignorées
     */
    private List<String> skippableExceptions;

    /**
     * Liste des classes d'exception retryable
     */
    private List<String> retryableExceptions;

    /**
     * Nombre maximal d'exceptions ignorables
     */
    private int skipLimit;

    /**
     * Nombre de tentatives
     */
    private int retryLimit;

    /**
     * Construit un objet de type {@link BatchExceptionsProperties}
     */
    public BatchExceptionsProperties() {
        // Both lists start empty, so the getters never return null when nothing is configured.
        this.skippableExceptions = new ArrayList<>();
        this.retryableExceptions = new ArrayList<>();
    }

    /**
     * la liste des classes d'exception ignorables
     *
     * @return la liste des classes d'exception ignorables
     */
    public List<String> getSkippableExceptions() {
        // Returns the live list, not a copy; changes made by a caller are seen by every later
        // reader.
        return skippableExceptions;
    }

    /**
     * la liste des classes d'exception retryable
     *
     * @return la liste des classes d'exception retryable
     */
    public List<String> getRetryableExceptions() {
        return retryableExceptions;
    }

    /**
     * Le nombre d'exceptions skippable maximal
     *
     * @return le nombre d'exceptions skippable maximal
     */

    public int getSkipLimit() {
        // 0 when sk.batch.exceptions.skip-limit is not set.
        return skipLimit;
    }

    /**
     * Le nombre d'exceptions retryable maximale
     *
     * @return le nombre d'exceptions retryable maximale
     */
    public int getRetryLimit() {
        // 0 when sk.batch.exceptions.retry-limit is not set.
        return retryLimit;
    }

    public void setSkipLimit(int skipLimit) {
        this.skipLimit = skipLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
