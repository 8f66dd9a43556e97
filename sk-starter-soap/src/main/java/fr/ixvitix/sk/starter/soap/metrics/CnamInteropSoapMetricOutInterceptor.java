package fr.ixvitix.sk.starter.soap.metrics;

import io.micrometer.core.instrument.MeterRegistry;

import org.apache.cxf.phase.Phase;

/**
 * Compte les messages SOAP émis ({@code soap.messages.out}), requêtes d'un client ou réponses d'un service
 */
public class CnamInteropSoapMetricOutInterceptor extends CnamInteropSoapMetricInInterceptor {

    public static final String METRIC_NAME = "soap.messages.out";

    /**
     * Reuses the inbound counter under another metric name, registered in SETUP, the first phase
     * of the CXF outgoing chain.
     */
    public CnamInteropSoapMetricOutInterceptor(MeterRegistry meterRegistry) {
        super(meterRegistry, Phase.SETUP, METRIC_NAME);
    }
}
