/*
 * Wraps the Log4j thread context so that the current thread's log lines can carry a login and a
 * correlation id. Each value is stored under a fixed key and cleared by its paired remove method.
 */
package fr.ixvitix.sk.starter.logging;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.stereotype.Component;

@Component
public class LogHelper {

  private static final String LOG_CTXT_LOGIN_KEY = "login";
  public static final String LOG_CTXT_ID_CORRELATION_KEY = "ID_CORRELATION";

  public void addValueToContext(String key, String value) {
    // Null or empty keys and values are ignored, so adding an empty login leaves any earlier value
    // for that key in place.
    if (key != null && key.length() > 0 && value != null && value.length() > 0) {
      ThreadContext.put(key, value);
    }
  }

  public void removeValueFromContext(String key) {
    if (key != null && key.length() > 0) {
      ThreadContext.remove(key);
    }
  }

  /**
   * Returns whatever the thread context holds, or null when the key is absent.
   */
  public String getValueFromContext(String key) {
    return ThreadContext.get(key);
  }

  public void addLoginToContext(String login) {
    addValueToContext(LOG_CTXT_LOGIN_KEY, login);
  }

  public void removeLoginFromContext() {
    removeValueFromContext(LOG_CTXT_LOGIN_KEY);
  }

  public void addCorrelationIdToContext(String correlationId) {
    addValueToContext(LOG_CTXT_ID_CORRELATION_KEY, correlationId);
  }

  public void removeCorrelationIdFromContext() {
    removeValueFromContext(LOG_CTXT_ID_CORRELATION_KEY);
  }

  public String getCorrelationIdFromContext() {
    return getValueFromContext(LOG_CTXT_ID_CORRELATION_KEY);
  }
}
