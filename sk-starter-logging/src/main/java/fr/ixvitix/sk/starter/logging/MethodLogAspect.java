/*
 * Intercepts execution of public methods that carry MethodLog. When the annotation is active, the
 * call and its settings go to the helper for logging; otherwise the method simply runs.
 */
package fr.ixvitix.sk.starter.logging;

import javax.inject.Inject;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MethodLogAspect {

    @Inject
    private MethodLogHelper methodLogHelper;

    @Around(value = "execution(public * *(..)) && @annotation(methodLog)")
    public Object anyPublicMethodAnnotated(final ProceedingJoinPoint pjp, final MethodLog methodLog) throws Throwable {
        if(methodLog.active()) {
            return methodLogHelper.logAndProceed(pjp, methodLog.logArgs(), methodLog.logResponse(), methodLog.logTime(), methodLog.logLevel());
        }
        return pjp.proceed();
    }

}
