package fr.ixvitix.sk.starter.logging.rest;

import fr.ixvitix.sk.starter.logging.MethodLog;
import fr.ixvitix.sk.starter.logging.MethodLogHelper;

import javax.inject.Inject;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Trace le début et la fin des appels aux méthodes publiques des {@code @RestController}, avec les valeurs par
 * défaut de {@link MethodLog} (les méthodes annotées {@link MethodLog} sont tracées selon leur annotation).
 */
@Aspect
public class RestMethodLogAspect {

    @Inject
    private MethodLogHelper methodLogHelper;

    /**
     * Covers only public methods of classes annotated RestController. Methods carrying MethodLog
     * are excluded so only their own annotation settings apply to them.
     */
    @Around("execution(public * *(..)) && @within(org.springframework.web.bind.annotation.RestController)"
            + " && !@annotation(fr.ixvitix.sk.starter.logging.MethodLog)")
    public Object anyRestControllerMethod(final ProceedingJoinPoint pjp) throws Throwable {
        return methodLogHelper.logAndProceed(pjp, MethodLog.DEFAULT_LOG_ARGS, MethodLog.DEFAULT_LOG_RESPONSE,
                MethodLog.DEFAULT_LOG_TIME, MethodLog.DEFAULT_LOG_LEVEL);
    }
}
