package fr.ixvitix.sk.starter.hbase.config;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;

/**
 * Wrapper autour de la factory de connexion HBase.
 */
public class HBaseConnectionFactoryWrapper {

    /**
     * No state, so one instance can be shared by any number of callers.
     */
    public HBaseConnectionFactoryWrapper() {
    }

    /**
     * Crée une connexion à HBase.
     *
     * @param conf Configuration HBase à utiliser.
     * @return Connexion HBase.
     * @throws IOException Erreur lors de la connexion.
     */
    public Connection createConnection(Configuration conf) throws IOException {
        // Each call opens a new Connection, which is heavyweight; the caller owns it and must
        // close it.
        return ConnectionFactory.createConnection(conf);
    }

}
