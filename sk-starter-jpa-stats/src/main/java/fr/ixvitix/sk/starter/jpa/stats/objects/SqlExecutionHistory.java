package fr.ixvitix.sk.starter.jpa.stats.objects;

import java.util.Deque;
import java.util.LinkedHashMap;

/**
 * Conteneur pour la liste de dé-duplication :
 * - une map pour la liste des requete SQL déjà exécutées [groupedSqlExecutions]
 */
public class SqlExecutionHistory {


    /**
     * Objet contenant les regroupements des exécutions SQL.
     * <p>
     * Map possèdant comme clés le hash de la requête SQL de chaque groupe et comme valeurs les exécutions SQL du groupe,
     * dans l'ordre d'insertion.
     */
    private LinkedHashMap<String, Deque<SqlExecution>> groupedSqlExecutions;

    /**
     * Constructeur par défaut.
     */
    public SqlExecutionHistory() {
        // Insertion order is kept, so iterating follows the order in which each hash group first
        // appeared.
        this.groupedSqlExecutions = new LinkedHashMap<String, Deque<SqlExecution>>();

    }

    /**
     * Intègre dans la liste des exécutions groupées une liste d'exécutions identiques,
     * sauf si un groupe existe déjà pour ce hash.
     *
     * @param querySqlHash  le hash de la requête
     * @param sqlExecutions la liste groupée des exécutions identiques
     */
    public synchronized void pushGroupedSqlExecutions(final String querySqlHash,
                                                      final Deque<SqlExecution> sqlExecutions) {
        // A second push with an existing hash is ignored: the first deque stays and the new one is
        // neither merged nor stored.
        this.getGroupedSqlTrace().putIfAbsent(querySqlHash, sqlExecutions);
    }

    /**
     * Accesseurs de la map des requêtes SQL "dé-dupliquées".
     *
     * @return La Map par Hash / Executions groupées
     */
    public synchronized LinkedHashMap<String, Deque<SqlExecution>> getGroupedSqlTrace() {
        // The map itself is returned, not a copy, so changes made by callers and by clear() affect
        // the same object.
        return groupedSqlExecutions;
    }

    /**
     * Vide la map des requêtes SQL "dé-dupliquées".
     */
    public synchronized void clear() {
        this.groupedSqlExecutions.clear();
    }
}
