/*
 * Runs an intercepted call between a begin and an end log entry, written through the injected
 * MethodLogger with a logger named after the target's class. It also converts annotation levels
 * into Log4j levels by name.
 */
package fr.ixvitix.sk.starter.logging;

import javax.inject.Inject;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.spi.StandardLevel;
import org.aspectj.lang.ProceedingJoinPoint;

public class MethodLogHelper {

    @Inject
    private MethodLogger methodLogger;

    public static Level getDefaultLevel(){
        return toLevel(MethodLog.DEFAULT_LOG_LEVEL);
    }

    public static Level getDefaultMethodLogLevel(){
        try {
            // Reads the default declared on the annotation's logLevel element by reflection, which
            // can differ from the DEFAULT_LOG_LEVEL that getDefaultLevel uses.
            StandardLevel standardLevel = (StandardLevel) MethodLog.class.getMethod("logLevel").getDefaultValue();
            return toLevel(standardLevel);
        }catch (NoSuchMethodException e){
            throw new IllegalStateException(e);
        }
    }

    public static Level toLevel(final StandardLevel logLevel){
        return Level.getLevel(logLevel.name());
    }

    public Object logAndProceed(final ProceedingJoinPoint pjp, final boolean logArgs, final boolean logResponse, final boolean logTime, final StandardLevel logLevel) throws Throwable {
        //Where ?
        final Logger logger = LogManager.getLogger(pjp.getTarget().getClass());
        //Which level ?
        final Level level = toLevel(logLevel);
        final Object response;
        //Should I log ?
        if(logger.isEnabled(level)) {
            final String className = pjp.getTarget().getClass().getSimpleName();
            final String methodName = pjp.getSignature().getName();
            //Log Begin
            methodLogger.logBegin(logger, level, className, methodName, logArgs ? pjp.getArgs() : null);
            //Start Time
            final long start = System.currentTimeMillis();
            //Proceed
            response = pjp.proceed();
            //End Time
            final long end = System.currentTimeMillis();
            //Log End
            methodLogger.logEnd(logger, level, className, methodName, logTime ? (end - start) : null, logResponse ? response : null);
        }else{
            response = pjp.proceed();
        }
        return response;
    }
}
