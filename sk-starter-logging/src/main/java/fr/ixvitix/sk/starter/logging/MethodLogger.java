/*
 * Contract for writing the begin and end entries of an intercepted method; a null args, time or
 * response is left out.
 */
package fr.ixvitix.sk.starter.logging;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public interface MethodLogger {

  void logBegin(Logger logger, Level level, String className, String methodName, Object[] args);

  void logEnd(Logger logger, Level level, String className, String methodName, Long time, Object response);

}
