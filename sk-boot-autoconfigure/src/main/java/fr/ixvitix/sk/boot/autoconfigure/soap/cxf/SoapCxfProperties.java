/*
 * Groups the sk.soap.cxf settings into two nested objects: message logging switches under logging,
 * and fault interceptor switches under interceptors.fault. The nested objects are created eagerly
 * and never replaced, so binding fills them in place. Keys map like sk.soap.cxf.logging.pretty or
 * sk.soap.cxf.interceptors.fault.in-enabled.
 */
package fr.ixvitix.sk.boot.autoconfigure.soap.cxf;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Propriétés {@code sk.soap.cxf} : traces des messages échangés et intercepteurs de fautes
 */
@ConfigurationProperties(prefix = "sk.soap.cxf")
public class SoapCxfProperties {

    /**
     * There is no setter: the binder reaches this instance through getLogging, so the getter must
     * keep returning the same object.
     */
    private final Logging logging = new Logging();
    private final Interceptors interceptors = new Interceptors();

    public Logging getLogging() {
        return logging;
    }

    public Interceptors getInterceptors() {
        return interceptors;
    }

    /**
     * Traces des messages SOAP échangés
     */
    public static class Logging {
        /**
         * All three flags default to false, so nothing is switched on without configuration.
         */
        private boolean enabled;
        private boolean pretty;
        private boolean verbose;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isPretty() {
            return pretty;
        }

        public void setPretty(boolean pretty) {
            this.pretty = pretty;
        }

        public boolean isVerbose() {
            return verbose;
        }

        public void setVerbose(boolean verbose) {
            this.verbose = verbose;
        }
    }

    /**
     * Intercepteurs de fautes
     */
    public static class Interceptors {
        /**
         * Like the outer fields, this is final and filled through its getter.
         */
        private final Fault fault = new Fault();

        public Fault getFault() {
            return fault;
        }
    }

    /**
     * Décodage des fautes interopérables reçues (in) et conversion des exceptions en fautes émises (out)
     */
    public static class Fault {
        /**
         * Both directions default to true and must be set to false explicitly to turn them off.
         */
        private boolean inEnabled = true;
        private boolean outEnabled = true;

        public boolean isInEnabled() {
            return inEnabled;
        }

        public void setInEnabled(boolean inEnabled) {
            this.inEnabled = inEnabled;
        }

        public boolean isOutEnabled() {
            return outEnabled;
        }

        public void setOutEnabled(boolean outEnabled) {
            this.outEnabled = outEnabled;
        }
    }
}
