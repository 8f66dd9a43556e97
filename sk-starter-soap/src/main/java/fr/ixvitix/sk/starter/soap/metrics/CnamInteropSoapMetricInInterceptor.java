/*
 * Counts SOAP messages in a Micrometer counter tagged "side": "client" when this endpoint sent the
 * request, and "server" otherwise. The counter name and interceptor phase come from the
 * constructor, so a subclass can count another point of the chain; the outgoing subclass uses
 * SETUP and soap.messages.out.
 */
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
    private final String metricName;

    public CnamInteropSoapMetricInInterceptor(MeterRegistry meterRegistry) {
        // By default, messages are counted in the RECEIVE phase under soap.messages.in.
        this(meterRegistry, Phase.RECEIVE, METRIC_NAME);
    }

    protected CnamInteropSoapMetricInInterceptor(MeterRegistry meterRegistry, String phase, String metricName) {
        super(phase);
        this.meterRegistry = meterRegistry;
        this.metricName = metricName;
    }

    @Override
    public void handleMessage(SoapMessage message) {
        // A client reading a reply counts as "client"; a service reading a request counts as
        // "server".
        meterRegistry.counter(metricName, "side", MessageUtils.isRequestor(message) ? "client" : "server").increment();
    }
}
