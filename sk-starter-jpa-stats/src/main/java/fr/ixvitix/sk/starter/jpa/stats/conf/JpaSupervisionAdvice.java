package fr.ixvitix.sk.starter.jpa.stats.conf;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Pour intercepter l'exécution d'une méthode d'un repository JPA (ou Spring data JPA)
 */
@Aspect
public class JpaSupervisionAdvice {

    /**
     * Hold the current repository call for this thread, so code on the same thread that runs the
     * SQL can read it.
     */
    private static final ThreadLocal<String> METHOD_NAME = new ThreadLocal<>();
    private static final ThreadLocal<String> PACKAGE_NAME = new ThreadLocal<>();

    private static final Logger LOG = LogManager.getLogger();

    public JpaSupervisionAdvice() {
    }

    /**
     * Point de coupe : sélectionne chaque méthode d'une classe implémentant une interface de type Repository
     */
    @Pointcut("execution(public * org.springframework.data.repository.Repository+.*(..)) " +
            "&& !within(JpaSupervisionAdvice)")
    public void repositoryMethodExecution() {
        //no implementation
    }

    /**
     * Autour de chaque méthode JPA, stocker le nom du package et le nom de la méthode appelant l'exécution SQL
     *
     * @return Object correspond au retour du point coupe
     */
    @Around("repositoryMethodExecution()")
    public Object aroundMethodExecution(ProceedingJoinPoint pjp) throws Throwable {

        // The cast holds because an execution pointcut only matches methods. Despite the name,
        // packageName is the full declaring type name, e.g. "a.b.UserRepository".
        final MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        final String packageName = methodSignature.getDeclaringTypeName();
        final Method method = methodSignature.getMethod();

        // A nested repository call overwrites these values and its finally clears them, so the
        // outer call's later queries see null.
        METHOD_NAME.set(method.getName());
        PACKAGE_NAME.set(packageName);
        LOG.debug("Avant l'exécution, voici de la méthode le nom du package {} et le nom de la méthode {}", packageName, method.getName());
        final Object callRepoObject;
        try {
            callRepoObject = pjp.proceed(pjp.getArgs());
        } finally {
            //Reset la ThreadLocal
            METHOD_NAME.remove();
            PACKAGE_NAME.remove();
        }

        return callRepoObject;
    }

    /**
     * Getter pour récupérer le nom de la méthode ayant executé une requête SQL
     * @return String
     */
    public static String getMethodName() {
        // Null outside an advised repository call on this thread.
        return METHOD_NAME.get();
    }

    /**
     * Getter pour récupérer le nom du package contenant la méthode ayant executé une requête SQL
     * @return String
     */
    public static String getPackageName() {
        return PACKAGE_NAME.get();
    }
}
