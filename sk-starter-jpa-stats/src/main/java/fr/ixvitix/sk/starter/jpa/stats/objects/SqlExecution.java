package fr.ixvitix.sk.starter.jpa.stats.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POJO d'une exécution SQL.
 * Cet objet contient les requêtes SQL de l'exécution, sa durée et le moment de sa création.
 */
public class SqlExecution {

    /**
     * Timestamp de création de l'objet [en millisecondes].
     */
    private final long timeStamp;

    /**
     * Durée d'exécution [en millisecondes] de la requête SQL (contenue dans l'exécution SQL)
     */
    private final long elapsedTime;

    /**
     * Requêtes SQL composant l'exécution en cours (liste non modifiable)
     */
    private final List<SqlRequest> requests;

    /**
     * Constructeur
     *
     * @param requests {@link #requests}
     * @param elapsedTime Durée d'execution de la requête SQL
     * @param idExecution Identifiant de l'exécution (non conservé)
     */
    public SqlExecution(final List<SqlRequest> requests, long elapsedTime, String idExecution) {
        // The timestamp is taken when this object is built, not when the query itself ran.
        this.timeStamp = System.currentTimeMillis();
        this.elapsedTime = elapsedTime;
        // Copying before wrapping means later changes to the caller's list never reach this
        // execution, and the returned view rejects modification.
        this.requests = Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /**
     * Indique si l'exécution est une exécution groupée ou non, c'est-à-dire si elle contient plus d'une requête.
     *
     * @return true ou false
     */
    public boolean isBatch() {
        // One request is not a batch and two are; an empty list also gives false.
        return getRequests().size() > 1;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Durée d'exécution de la requête SQL
     * Exprimée en millisecondes
     *
     * @return la durée d'exécution
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public List<SqlRequest> getRequests() {
        return requests;
    }

    @Override
    public String toString() {
        return "SqlExecution{" +
                ", executionTime=" + elapsedTime +
                ", requests=" + requests +
                ", isBatch=" + isBatch() +
                '}';
    }
}
