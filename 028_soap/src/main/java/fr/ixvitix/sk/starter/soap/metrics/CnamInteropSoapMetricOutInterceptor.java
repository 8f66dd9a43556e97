package fr.ixvitix.sk.starter.soap.metrics;

import io.micrometer.core.instrument.MeterRegistry;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.phase.Phase;

/**
 * Compte les messages SOAP émis ({@code soap.messages.out}), requêtes d'un client ou réponses d'un service
 */
public class CnamInteropSoapMetricOutInterceptor extends AbstractSoapInterceptor {

    public static final String METRIC_NAME = "soap.messages.out";

    private final MeterRegistry meterRegistry;

    public CnamInteropSoapMetricOutInterceptor(MeterRegistry meterRegistry) {
        super(Phase.SETUP);
        this.meterRegistry = meterRegistry;
    }

    @Override
    public void handleMessage(SoapMessage message) {
        meterRegistry.counter(METRIC_NAME, "side", MessageUtils.isRequestor(message) ? "client" : "server").increment();
    }
}
