package fr.ixvitix.sk.starter.hbase.config;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.BeanCreationException;

/**
 * Holds one shared HBase connection for the application and rebuilds it when it is no longer
 * usable.
 */
public class HBaseConnectionsConfig {

    private static final Logger LOGGER = LogManager.getLogger();
    private Configuration conf;

    // Connexion active à HBase.
    private Connection connection = null;

    private HBaseConnectionFactoryWrapper connectionFactoryWrapper;
    private HBaseProperties properties;

    /**
     * @param properties Configuration HBase du client.
     * @param connectionFactoryWrapper Factory de création des connexions HBase.
     **/
    @Inject
    public HBaseConnectionsConfig(HBaseProperties properties, HBaseConnectionFactoryWrapper connectionFactoryWrapper) {
        this.properties = properties;
        this.connectionFactoryWrapper = connectionFactoryWrapper;
    }

    /**
     * Initiatilse la couche Hbase (création de la configuration et de la connection active)
     */
    @PostConstruct
    public void initialiser() {
        // Create HBase configuration
        createHBaseConfiguration();
        // create active Connection (with login if necessary)
        createActiveConnection();
    }

    /**
     * Fourni la connexion active à HBase.
     *
     * @return Connexion active.
     */
    public synchronized Connection getActiveConnection() {
        // Synchronized so concurrent callers never create two connections. A closed or aborted
        // connection is replaced, not returned.
        if (connection == null || connection.isClosed() || connection.isAborted()) {
            LOGGER.info("Aucune connexion active à HBase n'a été trouvée, création d'une nouvelle connexion.");
            createActiveConnection();
        }

        return connection;
    }

    /**
     * Create a connection to HBase (maybe with login)
     */
    private void createActiveConnection() {
        try {
            // With Kerberos, the keytab login is repeated before every new connection so the
            // connection is opened under that login.
            if (HBaseProperties.AuthenticationType.kerberos.equals(properties.getAuthentication())) {
                UserGroupInformation.loginUserFromKeytab(properties.getSecurity().getKerberos().getUserPrincipal(),
                        properties.getSecurity().getKerberos().getUserKeytab());
            }
            connection = connectionFactoryWrapper.createConnection(conf);
            LOGGER.info("Connexion active à HBase créée avec succès.");
        } catch (IOException e) {
            // At startup this fails context creation. When it comes from getActiveConnection, the
            // caller gets it as a runtime exception.
            throw new BeanCreationException("createActiveConnection", "Impossible de créer la connexion HBase", e);
        }
    }

    /**
     * Instancie et initialise la configuration hbase et hadoop.
     */
    private void createHBaseConfiguration() {
        conf =
                HBaseConfiguration.create();
        // A missing quorum or znode parent property is passed straight to conf.set.
        conf.set("hbase.zookeeper.quorum", properties.getZookeeper().getQuorum());
        conf.set("zookeeper.znode.parent", properties.getZookeeper().getZnodeParent());

        if (HBaseProperties.AuthenticationType.kerberos.equals(properties.getAuthentication())) {
            conf.set("hadoop.security.authentication", HBaseProperties.AuthenticationType.kerberos.toString());
            conf.set("hbase.security.authentication", HBaseProperties.AuthenticationType.kerberos.toString());
            conf.set("hbase.regionserver.kerberos.principal",
                    properties.getSecurity().getKerberos().getRegionServerPrincipal());
            conf.set("hbase.security.authentication.spnego.kerberos.principal",
                    properties.getSecurity().getKerberos().getSpnegoPrincipal());
            // These system properties are JVM-wide and affect every Kerberos user in the process.
            System.setProperty("java.security.krb5.conf", properties.getSecurity().getKerberos().getJavaKrb5Conf());
            System.setProperty("sun.security.krb5.debug", properties.getSecurity().getKerberos().getJavaKrb5Debug());
        }

        // chaque propriété (sk.hbase.properties.X) devient une propriété hbase.
        properties.getProperties().forEach((k, v) -> conf.set(k, v));

        // Called after the sk.hbase.properties loop, so those entries override the values set
        // above. It must precede the keytab login, which is why initialiser builds the
        // configuration before the connection.
        UserGroupInformation.setConfiguration(conf);
    }

    /**
     * Assure la fermeture des connexions hbase lors de la destruction du composant (shutdown de l'application par exemple).
     */
    @PreDestroy
    public void destroy() {
        try {
            LOGGER.info("Fermeture de la connexion à HBase...");
            // Closes only the connection held at shutdown. A close failure is logged as a warning
            // so shutdown goes on.
            connection.close();
            LOGGER.info("Connexion à HBase fermée avec succès.");
        } catch (IOException e) {
            LOGGER.warn("Impossible de fermer la connexion à HBase", e);
        }
    }

}
