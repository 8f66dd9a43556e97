package fr.ixvitix.sk.starter.jpa.stats.objects;

/**
 * Mutable summary of one SQL group, holding the cumulated time and the execution count side by
 * side. For example, a total of 300 over 3 executions gives a mean of 100.
 */
public class StatsGroupeSQL {
	/**
	 * La requete SQL groupee
	 */
	private String requeteSQL;
	
	/**
	 * Le temps cumule des differentes executions du meme groupe de requete SQL
	 */
	private long tempsExecutionGroupee;
	
	/**
	 * Le nombre d'executions du groupe de requete SQL
	 */
	private int nbExecution;
	
	/**
	 * Les parametres SQL du groupe
	 */
	private String paramSql;
	
	/**
	 * Values are stored as given and never derived from one another.
	 */
	public StatsGroupeSQL(String pRequeteSQLGroupee, long pTempsExecutionGroupee, int pNbExecution, String pParamSQLDuGroupe) {
		this.requeteSQL = pRequeteSQLGroupee;
		this.tempsExecutionGroupee = pTempsExecutionGroupee;
		this.nbExecution = pNbExecution;
		this.paramSql = pParamSQLDuGroupe;
	}

	public String getRequeteSQL() {
		return this.requeteSQL;
	}

	public void setRequeteSQL(String requeteSQL) {
		this.requeteSQL = requeteSQL;
	}

	public long getTempsExecutionGroupee() {
		return this.tempsExecutionGroupee;
	}

	public void setTempsExecutionGroupee(long tempsExecution) {
		this.tempsExecutionGroupee = tempsExecution;
	}

	public int getNbExecution() {
		return this.nbExecution;
	}
	
	public void setNbExecution(int nbExecution) {
		this.nbExecution = nbExecution;
	}

	public String getParamSql() {
		return this.paramSql;
	}
	
	public void setParamSql(String paramSql) {
		this.paramSql = paramSql;
	}
	
}
