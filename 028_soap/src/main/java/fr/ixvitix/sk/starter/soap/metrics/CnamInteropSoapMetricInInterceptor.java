package fr.ixvitix.sk.starter.soap.metrics;

import io.micrometer.core.instrument.MeterRegistry;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.phase.Phase;

/**
 * Compte les messages SOAP reçus ({@code soap.messages.in}), requêtes d'un service ou réponses d'un client
 */
public class CnamInteropSoapMetricInInterceptor extends AbstractSoapInterceptor {

    public static final String METRIC_NAME = "soap.messages.in";

    private final MeterRegistry meterRegistry;

    public CnamInteropSoapMetricInInterceptor(MeterRegistry meterRegistry) {
        super(Phase.RECEIVE);
        this.meterRegistry = meterRegistry;
    }

    @Override
    public void handleMessage(SoapMessage message) {
        meterRegistry.counter(METRIC_NAME, "side", MessageUtils.isRequestor(message) ? "client" : "server").increment();
    }
}
