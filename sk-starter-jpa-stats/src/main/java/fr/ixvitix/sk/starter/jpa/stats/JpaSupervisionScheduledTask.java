package fr.ixvitix.sk.starter.jpa.stats;

import fr.ixvitix.sk.starter.jpa.stats.objects.SqlExecution;
import fr.ixvitix.sk.starter.jpa.stats.objects.SqlExecutionHistory;
import fr.ixvitix.sk.starter.jpa.stats.objects.SqlRequest;
import fr.ixvitix.sk.starter.jpa.stats.objects.StatsGroupeSQL;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Periodically logs, then resets, the SQL statistics gathered by the listener.
 */
public class JpaSupervisionScheduledTask {

	private static final Logger LOG = LogManager.getLogger();

	private boolean supervisionActivee;
	private long intervalleAffichageDesStats;

	private SqlExecutionHistory sqlExecutionHistory;

	public JpaSupervisionScheduledTask(SqlExecutionHistory sqlExecutionHistory, boolean pSupervisionActivee, long pIntervalleAffichageDesStats) {
		this.sqlExecutionHistory = sqlExecutionHistory;
		this.supervisionActivee = pSupervisionActivee;
		this.intervalleAffichageDesStats = pIntervalleAffichageDesStats;
	}

	/**
	 * The rate comes from the properties bean. intervalleAffichageDesStats only appears in the log
	 * message and does not drive the schedule.
	 */
	@Scheduled(fixedRateString = "#{@'sk.jpa.supervision.stats-fr.ixvitix.sk.boot.autoconfigure.jpa.stats.JpaSupervisionStatsProperties'.getIntervalleAffichageMS()}")
	private void scheduledJPASupervision() {

		LOG.debug("Information sur les requêtes exécutées durant les derniers {} ms", intervalleAffichageDesStats);
		// Les exécutions sont prises et vidées d'un seul tenant : celles poussées ensuite iront aux prochaines stats
		HashMap<String, Deque<SqlExecution>> mapExecutionsSqlGroupeeParRequeteIdentique;
		synchronized (sqlExecutionHistory) {
			// The map is copied before clear() so the statistics work on a snapshot while the
			// listener keeps writing.
			mapExecutionsSqlGroupeeParRequeteIdentique = new LinkedHashMap<>(sqlExecutionHistory.getGroupedSqlTrace());
			sqlExecutionHistory.clear();
		}
		
		// An interval with no executions only produces a debug line, with no summary.
		if (mapExecutionsSqlGroupeeParRequeteIdentique.size() > 0) {
			//Calculer des stats pour les groupes de requetes SQL
			ArrayList<StatsGroupeSQL> listeStatsParGroupesSql = calculStats(mapExecutionsSqlGroupeeParRequeteIdentique);
			
			//Afficher les stats 
			printSQLStats(listeStatsParGroupesSql);
			
			//Vider les variables
			mapExecutionsSqlGroupeeParRequeteIdentique.clear();
			listeStatsParGroupesSql.clear();
			
			
		} else {
			LOG.debug("Surpervision JPA : aucune requête JPA a été exécutée.");
		}
	}
	
	/**
	 * Calculer des stats d'exécution a partir d'une liste de requetes exécutées et groupées (requetes identiques)
	 * @param mapExecutionsSqlGroupeeParRequeteIdentique
	 * @return ArrayList<StatsGroupeSQL>
	 */
	public ArrayList<StatsGroupeSQL> calculStats(HashMap<String, Deque<SqlExecution>> mapExecutionsSqlGroupeeParRequeteIdentique){
		//Variables techniques
		ArrayList<StatsGroupeSQL> listeStatsParGroupesSql = new ArrayList<>();
		
		//Variables metiers
		int nbRequetesIdentiques = mapExecutionsSqlGroupeeParRequeteIdentique.size();
		// This counts executions, not statements. An execution holding three queries counts once.
		int nbRequetesExecutes = 0;
		long tempsTotalDesRequetesExecutees = 0;
		
		for (Map.Entry<String, Deque<SqlExecution>> groupeDeRequeteSqlIdentique : mapExecutionsSqlGroupeeParRequeteIdentique.entrySet()) {

			Deque<SqlExecution> listeDesExecutionsSQL = groupeDeRequeteSqlIdentique.getValue();
			
			//Métriques pour ce groupe de requete sql présentes dans la variable groupeDeRequeteSqlIdentique
			nbRequetesExecutes += listeDesExecutionsSQL.size();
			long tempsTotalExecutionDeCeGroupeSQL = 0;
			// Ends up holding the SQL of the last request of the last execution. This is enough
			// because every execution in a group shares the same SQL text.
			String requeteSQLDuGroupe = "";
			// Parameters accumulate across all executions. For example, [[1]] then [[2]] gives
			// "[[1]]  [[2]]  ", and a request with null params adds a single space.
			String paramSQLDuGroupe = "";

			Iterator<SqlExecution> iterator = listeDesExecutionsSQL.iterator();
			while (iterator.hasNext()) {
				SqlExecution uneExecutionSQL = iterator.next();
				
				//TODO : optimiser la récupération du Param et de la Requete dans le cas d'un groupe de requête SQL
				//Note: dans le cas d'un groupe il y a une seule requete SQl et un ou plusieurs Param 
				//On se contente de prendre la dernière de la liste... à optimiser
				for (Iterator iterator2 = uneExecutionSQL.getRequests().iterator(); iterator2.hasNext();) {
					SqlRequest sqlRequest = (SqlRequest) iterator2.next();	
					requeteSQLDuGroupe = sqlRequest.getSql();
					paramSQLDuGroupe = paramSQLDuGroupe + (sqlRequest.getParams() == null ? " " :sqlRequest.getParams().toString() + "  ");
					
				}
				tempsTotalExecutionDeCeGroupeSQL += uneExecutionSQL.getElapsedTime();
				tempsTotalDesRequetesExecutees += uneExecutionSQL.getElapsedTime();
			}
			
			//Ajouter les métriques dans une liste intelligible.
			listeStatsParGroupesSql.add(new StatsGroupeSQL(requeteSQLDuGroupe, tempsTotalExecutionDeCeGroupeSQL, listeDesExecutionsSQL.size(), paramSQLDuGroupe));
		}
		
		// The summary is logged at info on every run, before the per-group details.
		LOG.info("=== Résumé ===");
		LOG.info("L'application a exécutée {} groupe de query avec un SQL identique", nbRequetesIdentiques);
		LOG.info("L'application a exécutée {} requêtes SQL", nbRequetesExecutes);
		LOG.info("Le temps total de tous les requêtes SQL exécutées est de {} ms", tempsTotalDesRequetesExecutees);
		LOG.info("==============");
		
		return listeStatsParGroupesSql;
	}
	
	/**
	 * Affiche les stats
	 * @param listeStatsParGroupesSql
	 */
	private void printSQLStats(ArrayList<StatsGroupeSQL> listeStatsParGroupesSql) {
		LOG.info("=== Informations par groupe de requêtes ===");
		int nbGroupe = 1;
		
		for (Iterator<StatsGroupeSQL> iterator = listeStatsParGroupesSql.iterator(); iterator.hasNext();) {
			StatsGroupeSQL statsGroupeSQL = iterator.next();
			
			LOG.info("=== Groupe n°{} ===", nbGroupe);
			LOG.info("Requête SQL : {}", statsGroupeSQL.getRequeteSQL());
			LOG.info("Paramètres utilisés : {}", statsGroupeSQL.getParamSql());
			LOG.info("Nombre d'exécution : {}", statsGroupeSQL.getNbExecution());
			LOG.info("Durée d'exécution {} ms", statsGroupeSQL.getTempsExecutionGroupee());
			// Float division, for example 30 ms over 4 executions gives 7.5. The listener never
			// stores an empty group, so the count is at least 1.
			LOG.info("Temps moyen d'exécution {} ms ", (float) statsGroupeSQL.getTempsExecutionGroupee()/statsGroupeSQL.getNbExecution());
			
			nbGroupe ++;
		}
	}


}
