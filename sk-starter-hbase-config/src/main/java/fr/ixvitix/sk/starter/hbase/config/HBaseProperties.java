package fr.ixvitix.sk.starter.hbase.config;

import java.util.HashMap;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * Binding fails at startup when a constraint below is violated, so a missing zookeeper block or a
 * blank quorum stops the context.
 */
@Validated
@ConfigurationProperties(prefix = "sk.hbase")
public class HBaseProperties {

    /**
     * mode d'authentification. de type kerberos ou none.
     */
    private AuthenticationType authentication = AuthenticationType.kerberos;

    /**
     * hbase.zookeeper.quorum : colonne vertébrale du nemesis hbase. Les coordonnées relient le client au cluster hbase.
     * par exemple, si c'est une cluster distribué alors hbase.zookeeper.quorum=zookeeper1:2181,zookeeper2:2181. si
     * c'est une architecture en standalone, il n'y a pas besoin de configurer hbase.zookeeper.quorum. si la gestion
     * intégrée de zookeeper n'est pas utilisée, il faut positionner la valeur quorum de zookeeper pour la propriété
     * hbase.zookeeper.quorum.
     */
    @NotNull
    @Valid// celui ci a des sous éléments...
    private Zookeeper zookeeper;

    /**
     * nécessaire si l'on a une authentification kerberos
     */
    private Security security;

    /**
     * Des propriétés supplémentaires hbase
     */
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * Defaults to kerberos when sk.hbase.authentication is unset.
     */
    public AuthenticationType getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthenticationType authentication) {
        this.authentication = authentication;
    }

    public Zookeeper getZookeeper() {
        return zookeeper;
    }

    public void setZookeeper(Zookeeper zookeeper) {
        this.zookeeper = zookeeper;
    }

    /**
     * May be null whenever no security block is configured; the kerberos mode does not enforce its
     * presence.
     */
    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * No setter: the binder fills this map in place, so it is never null, and is empty when
     * nothing is configured.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Constant names are the accepted property values, so renaming one breaks existing
     * configuration.
     */
    public enum AuthenticationType {
        kerberos,
        none
    }

    public static class Zookeeper {

        /**
         * equivalent de la propriété hbase.zookeeper.quorum quand l'on passe par l'adressage zookeeper.
         */
        @NotBlank
        private String quorum;

        /**
         * Has no default, so it must always be set explicitly.
         */
        @NotBlank
        private String znodeParent;

        public String getQuorum() {
            return quorum;
        }

        public void setQuorum(String quorum) {
            this.quorum = quorum;
        }

        public String getZnodeParent() {
            return znodeParent;
        }

        public void setZnodeParent(String znodeParent) {
            this.znodeParent = znodeParent;
        }

    }

    /**
     * Carries no validation constraints, so every nested value may be null or blank.
     */
    public static class Security {

        private Kerberos kerberos;

        /**
         * All values are plain strings; even javaKrb5Debug is not parsed as a boolean here.
         */
        public static class Kerberos {

            /**
             * nécessaire si l'on a une authentification kerberos
             */
            private String spnegoPrincipal;

            /**
             * nécessaire si l'on a une authentification kerberos
             */
            private String regionServerPrincipal;

            /**
             * nécessaire si l'on a une authentification kerberos
             */
            private String javaKrb5Conf;

            /**
             * nécessaire si l'on a une authentification kerberos
             */
            private String javaKrb5Debug;

            /**
             * nécessaire si l'on a une authentification kerberos et que ce n'est pas le process utilisateur courant qui a les
             * droits (cas d'une appli web fonctionnant sous une identité classique par exemple)
             */
            private String userPrincipal;

            /**
             * nécessaire si l'on a une authentification kerberos et que ce n'est pas le process utilisateur courant qui a les
             * droits (cas d'une appli web fonctionnant sous une identité classique par exemple)
             */
            private String userKeytab;

            public String getSpnegoPrincipal() {
                return spnegoPrincipal;
            }

            public void setSpnegoPrincipal(String spnegoPrincipal) {
                this.spnegoPrincipal = spnegoPrincipal;
            }

            public String getRegionServerPrincipal() {
                return regionServerPrincipal;
            }

            public void setRegionServerPrincipal(String regionServerPrincipal) {
                this.regionServerPrincipal = regionServerPrincipal;
            }

            public String getJavaKrb5Conf() {
                return javaKrb5Conf;
            }

            public void setJavaKrb5Conf(String javaKrb5Conf) {
                this.javaKrb5Conf = javaKrb5Conf;
            }

            public String getJavaKrb5Debug() {
                return javaKrb5Debug;
            }

            public void setJavaKrb5Debug(String javaKrb5Debug) {
                this.javaKrb5Debug = javaKrb5Debug;
            }

            public String getUserPrincipal() {
                return userPrincipal;
            }

            public void setUserPrincipal(String userPrincipal) {
                this.userPrincipal = userPrincipal;
            }

            public String getUserKeytab() {
                return userKeytab;
            }

            public void setUserKeytab(String userKeytab) {
                this.userKeytab = userKeytab;
            }

        }

        public Kerberos getKerberos() {
            return kerberos;
        }

        public void setKerberos(Kerberos kerberos) {
            this.kerberos = kerberos;
        }

    }

}
