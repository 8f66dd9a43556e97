package fr.ixvitix.sk.starter.jpa.stats.objects;

import java.util.List;

/**
 * POJO d'une requête SQL qui sert de base à la classe {@link SqlExecution}.
 */
public class SqlRequest {

    /**
     * Chaîne de caractère de la requête SQL.
     */
    private final String sql;
    /**
     * Le nom du package où se trouve la méthode qui exécute la requête
     */
    private final String packageName;
    /**
     * Le nom de la méthode qui exécute la requête
     */
    private final String methodeName;
    /**
     * Valeur des paramètres associés à {@link #sql}.
     * <p>
     * La liste principale contient des listes qui contiennent chacune un jeu de paramètres de n'importe quel type.
     */
    private final List<List<Object>> params;

    /**
     * Commande SQL exécutée.
     * SELECT, UPDATE ou autres.
     * <p>
     * Elle correspond au premier mot de la chaîne {@link #sql}.
     * Elle est déterminée au premier appel de {@link #getSqlCommand()}, qui cherche dans l'enum {@link SqlCommand}
     * l'équivalent en majuscules. Si la conversion ne fonctionne pas, la commande vaut {@link SqlCommand#UNKNOWN}.
     */
    private SqlCommand sqlCommand;

    /**
     * Construit une requête SQL
     *
     * @param sql         {@link #sql}
     * @param paramsList  {@link #params}
     * @param packageName {@link #packageName}
     * @param methodeName {@link #methodeName}
     */
    public SqlRequest(final String sql, final List<List<Object>> paramsList, final String packageName, final String methodeName) {
        // paramsList is null when the statement had no parameter sets.
        this.sql = sql;
        this.params = paramsList;
        this.packageName = packageName;
        this.methodeName = methodeName;
    }

    /**
     * Retourne la requête SQL.
     *
     * @return Une chaine de la requête SQL
     */
    public String getSql() {
        return sql;
    }

    /**
     * Retourne la commande SQL, sous la forme de l'Enum {@link SqlCommand}.
     *
     * @return {@link #sqlCommand}
     */
    public SqlCommand getSqlCommand() {
        /*
         * Si la commande est à null, elle n'a pas encore été calculée
         * donc calcul de la commande et mise en cache dans sqlCommand
         */
        if (sqlCommand == null) {
            // A null sql throws here. The split keeps only the first whitespace-separated word, so
            // "  select * from t" gives "SELECT".
            String trimmedSql = sql.trim();
            String sqlCommandStr = trimmedSql.split("\\s+", 2)[0];
            try {
                // Cherche l'Enum correspondant au premier mot de la requête sql
                sqlCommand = SqlCommand.valueOf(sqlCommandStr.toUpperCase());
            } catch (IllegalArgumentException argumentNotInEnumException) {
                // Also reached for an empty or blank sql, because valueOf("") throws
                // IllegalArgumentException.
                sqlCommand = SqlCommand.UNKNOWN;
            }
        }
        return sqlCommand;
    }

    /**
     * Retourne les paramètres de la requête SQL.
     *
     * @return Les paramètres SQL
     */
    public List<List<Object>> getParams() {
        return params;
    }

    /**
     * Calling toString computes and caches sqlCommand as a side effect.
     */
    @Override
    public String toString() {
        return "SqlRequest{" +
                "Repository='" + packageName + '\'' +
                " MethodeName='" + methodeName + '\'' +
                " sql='" + sql + '\'' +
                ", params=" + ((params != null && params.size() == 1) ? params.get(0) : params) +
                ", sqlCommand=" + getSqlCommand() +
                '}';
    }
}
