/*
 * Adds a W3C trace context header to outgoing SOAP messages so the current OpenTelemetry span
 * carries over to the remote service. handleMessage reads the message's protocol header map and
 * sets a "traceparent" entry, which getTraceparent builds from the current span's context.
 */
package fr.ixvitix.sk.starter.opentelemetry.instrumentation.apache.cxf;

import io.opentelemetry.api.trace.Span;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

/**
 * SOAP Interceptor for opentelemetry
 */
public class OTelSoapInterceptor extends AbstractSoapInterceptor {

  private static final String TRACEPARENT_DELIMITER = "-";
  private static final String TRACE_PARENT = "traceparent";
  private static final String VERSION = "00";

  /**
   * Construct the interceptor
   */
  @Inject
  public OTelSoapInterceptor() {
    // Registers the interceptor to run in CXF's POST_LOGICAL phase.
    super(Phase.POST_LOGICAL);
  }

  @Override
  public void handleMessage(SoapMessage message) throws Fault {

    // With no valid span context, the trace and span ids would be invalid, so no header is
    // written.
    if (!Span.current().getSpanContext().isValid())
      return;

    Map<String, List<String>> httpReqHeaders = (Map<String, List<String>>) message
        .get(Message.PROTOCOL_HEADERS);
    // Messages without protocol headers get a new map, which only takes effect once stored back on
    // the message.
    if (httpReqHeaders == null) {
      httpReqHeaders = new Hashtable<>();

    }
    List<String> listSpan = new ArrayList<>();
    listSpan.add(getTraceparent());
    // put replaces any traceparent values already present, so the header ends up with exactly one
    // value.
    httpReqHeaders.put(TRACE_PARENT, listSpan);
    message.put(Message.PROTOCOL_HEADERS, httpReqHeaders);
  }

  /**
   * to get traceparent from current span ={2 lower digits of version}-{trace
   * Id}-{span id}-{trace flags}
   * 
   * @return the traceparent header value
   */
  private String getTraceparent() {
    StringBuilder sb = new StringBuilder();
    String spanId = Span.current().getSpanContext().getSpanId();
    String traceId = Span.current().getSpanContext().getTraceId();
    String traceFlags = Span.current().getSpanContext().getTraceFlags().asHex();

    // The result has the form "00-{32 hex trace id}-{16 hex span id}-{flags}", where flags "01"
    // marks the span as sampled.
    return sb.append(VERSION).append(TRACEPARENT_DELIMITER).append(traceId)
        .append(TRACEPARENT_DELIMITER).append(spanId)
        .append(TRACEPARENT_DELIMITER).append(traceFlags).toString();
  }

}
