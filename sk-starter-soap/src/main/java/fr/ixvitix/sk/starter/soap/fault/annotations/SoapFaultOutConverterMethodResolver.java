package fr.ixvitix.sk.starter.soap.fault.annotations;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ExceptionDepthComparator;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * Trouve la méthode {@link SoapFaultOutConverter} d'une classe qui convient à une exception : celle du type
 * d'exception le plus proche, sinon celle qui convient à sa cause, et ainsi de suite.
 */
public class SoapFaultOutConverterMethodResolver {

    private final Map<Class<? extends Throwable>, Method> mappedMethods = new HashMap<>();

    public SoapFaultOutConverterMethodResolver(Class<?> adviceType) {
        MethodIntrospector.selectMethods(adviceType,
                        (Method method) -> AnnotatedElementUtils.findMergedAnnotation(method, SoapFaultOutConverter.class))
                .forEach((method, converter) -> {
                    for (Class<? extends Throwable> exceptionType : converter.value()) {
                        // The same method mapped twice to one type is accepted.
                        Method previous = mappedMethods.put(exceptionType, method);
                        // Two different methods for one exception type fail construction.
                        if (previous != null && !previous.equals(method)) {
                            throw new IllegalStateException("Plusieurs @SoapFaultOutConverter pour " + exceptionType
                                    + " : " + previous + ", " + method);
                        }
                    }
                });
    }

    public boolean hasExceptionMappings() {
        return !mappedMethods.isEmpty();
    }

    /**
     * @param exception l'exception à convertir
     * @return la méthode et l'exception (ou la cause) qu'elle reçoit, null si aucune ne convient
     */
    public SimpleEntry<Method, Throwable> resolveMethodAndCauseByThrowable(Throwable exception) {
        // Walks the cause chain and takes the closest mapped supertype at each level. A match on
        // an outer exception beats a more specific match on its causes.
        for (Throwable current = exception; current != null; current = current.getCause()) {
            Class<? extends Throwable> type = current.getClass();
            Method method = mappedMethods.keySet().stream()
                    .filter(mapped -> mapped.isAssignableFrom(type))
                    .min(new ExceptionDepthComparator(type))
                    .map(mappedMethods::get)
                    .orElse(null);
            if (method != null) {
                // Returns the level that matched, which is what the converter receives.
                return new SimpleEntry<>(method, current);
            }
        }
        return null;
    }
}
