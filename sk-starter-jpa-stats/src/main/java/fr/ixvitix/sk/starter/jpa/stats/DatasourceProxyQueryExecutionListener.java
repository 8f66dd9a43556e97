package fr.ixvitix.sk.starter.jpa.stats;

import fr.ixvitix.sk.starter.jpa.stats.conf.JpaSupervisionAdvice;
import fr.ixvitix.sk.starter.jpa.stats.objects.SqlExecution;
import fr.ixvitix.sk.starter.jpa.stats.objects.SqlExecutionHistory;
import fr.ixvitix.sk.starter.jpa.stats.objects.SqlRequest;
import fr.ixvitix.sk.starter.jpa.stats.util.ParametreSQLEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.ttddyy.dsproxy.ExecutionInfo;
import net.ttddyy.dsproxy.QueryInfo;
import net.ttddyy.dsproxy.listener.QueryExecutionListener;
import net.ttddyy.dsproxy.proxy.ParameterSetOperation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.DigestUtils;

/**
 * Cette classe sert à interceptée chaque requête SQL exécutée
 * Les informations (requêtes, paramètres...) des requêtes sont stockée dans un objet SqlExecutionHistory
 */
public class DatasourceProxyQueryExecutionListener implements QueryExecutionListener {

    /**
     * Debug output only; collected executions go to the shared history.
     */
    private static final Logger LOG = LogManager.getLogger();
    /**
     * This object is also the lock shared with the supervision task, so both sides must
     * synchronize on this same instance.
     */
    private SqlExecutionHistory sqlExecutionHistory;

    public DatasourceProxyQueryExecutionListener(SqlExecutionHistory pSqlExecutionHistory) {
        this.sqlExecutionHistory = pSqlExecutionHistory;
    }

    /**
     * Avant l'exécution, nous ne faisons rien de particulier ici...
     * @param executionInfo
     * @param queryInfos
     */
    @Override
    public void beforeQuery(ExecutionInfo executionInfo, List<QueryInfo> queryInfos) {
    }

    /**
     * A la fin de l'exécution, nous enregistrons les informations (requetes, parametres, durée d'exécution) dans l'objet :sqlExecutionHistory
     * @param executionInfo
     * @param queryInfos
     */
    @Override
    public void afterQuery(ExecutionInfo executionInfo, List<QueryInfo> queryInfos) {

        // Every query of one execution is concatenated, so a multi-statement execution is hashed
        // and grouped as one unit.
        StringBuilder allQuery = new StringBuilder();
        // The parameters are only logged; they are not part of the hash, so the same SQL with
        // different values lands in the same group.
        StringBuilder allParamStr = new StringBuilder();

        List<SqlRequest> requests = new ArrayList<>();

        //récupération des requetes et des parametres
        queryInfos.stream().forEach(qi -> {
            List<List<ParameterSetOperation>> parametersList = qi.getParametersList();
            List<List<Object>> argsList = transformeParametersListToArgsList(parametersList);

            allQuery.append(qi.getQuery());
            allParamStr.append(argsList);

            // The package and method names are read when this callback runs, not when the query
            // was prepared.
            requests.add(new SqlRequest(qi.getQuery(), argsList, JpaSupervisionAdvice.getPackageName(), JpaSupervisionAdvice.getMethodName()));
        });

        // Batch executions are never added to the history, so they are absent from the statistics.
        if (!executionInfo.isBatch()) {

            //Obtention du hash d'une requete SQL exécuté
            String hashExecution = createMD5Hash(allQuery.toString());

            LOG.debug("Voici la query exécutée dans le cadre de cette exécution {}", allQuery);
            LOG.debug("Voici le param utilisé pour cette execution {}", allParamStr);
            LOG.debug("Voici le hash correspondant a cette exécution {}", hashExecution);

            // Lecture et ajout sous le verrou de l'historique, que la tâche de supervision vide
            synchronized (sqlExecutionHistory) {
                LinkedList<SqlExecution> listeRequetes = null;

                //Recherche si ce groupe est identique à celui déjà executé en se basant sur son hash
                if (sqlExecutionHistory.getGroupedSqlTrace().containsKey(hashExecution)) {
                    //alimente la map pour un groupe existant
                    listeRequetes = (LinkedList<SqlExecution>) sqlExecutionHistory.getGroupedSqlTrace().get(hashExecution);
                } else {
                    //Alimenter la map pour un nouveau groupe
                    listeRequetes = new LinkedList<>();
                }

                // Each execution gets a random id. The list is put back even when it already came
                // from the map.
                listeRequetes.add(new SqlExecution(requests, executionInfo.getElapsedTime(), UUID.randomUUID().toString()));
                sqlExecutionHistory.pushGroupedSqlExecutions(hashExecution, listeRequetes);
            }
        }
    }

    /**
     * Transforme les listes de "ParameterSetOperation" en listes de valeurs triées par index de paramètre
     * @param parametersList
     * @return List<List < Object>>
     */
    private List<List<Object>> transformeParametersListToArgsList(List<List<ParameterSetOperation>> parametersList) {

        List<List<Object>> argsList;

        // Returns null, not an empty list, when the statement had no parameter sets. Readers must
        // check for null.
        if (!parametersList.isEmpty()) {
            argsList = new ArrayList<>();
            parametersList.forEach(pl -> {
                argsList.add(
                        pl.stream()
                                .map(p -> new ParametreSQLEntry<>((Integer) p.getArgs()[0], p.getArgs()[1]))
                                .sorted(Comparator.comparing(ParametreSQLEntry::getKey))
                                .map(ParametreSQLEntry::getValue)
                                .collect(Collectors.toList()));
            });
        } else {
            argsList = null;
        }
        return argsList;
    }

    /**
     * Créé un hash MD5 à partir d'une requêtes SQl
     *
     * @param pRequete
     * @return String
     */
    public String createMD5Hash(final String pRequete) {
        // The same SQL text always gives the same 32-character hex key. getBytes uses the platform
        // default charset.
        return DigestUtils.md5DigestAsHex(pRequete.getBytes());
    }
}
