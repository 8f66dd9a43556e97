/*
 * Rewrites an outgoing SOAP fault by handing its cause to a converter method found on the advice
 * beans, then replaces the message's exception with a new Fault wrapping the converted exception.
 * The constructor places it in the PRE_LOGICAL phase before SoapFaultOutInterceptor, so that
 * interceptor sees the converted cause. init must run after construction to fill the cache; with
 * an empty cache no converter is found and every fault is left unchanged.
 */
package fr.ixvitix.sk.starter.soap.fault;

import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverterMethodResolver;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.lang.Nullable;
import org.springframework.web.method.HandlerMethod;

/**
 * Interception des messages de SOAP-fault à la sérialisation
 */
public class SoapFaultOutAdviceInterceptor extends AbstractSoapInterceptor {

    private static final Logger log = LogManager.getLogger();

    private final List<Object> adviceBeans;
    private final Map<Object, SoapFaultOutConverterMethodResolver> adviceConverterCache;

    /**
     * Constructeur
     */
    public SoapFaultOutAdviceInterceptor(List<Object> adviceBeans) {
        super(Phase.PRE_LOGICAL);
        // A LinkedHashMap keeps the order of adviceBeans, so getConverterMethodAndCause tries
        // advices in list order.
        this.adviceConverterCache = new LinkedHashMap<>();
        // Running first means SoapFaultOutInterceptor builds the SOAP-fault content from the
        // exception produced here.
        this.addBefore(SoapFaultOutInterceptor.class.getName());
        this.adviceBeans = adviceBeans;
    }


    @PostConstruct
    public void init() {
        initSoapFaultOutAdviceCache();
    }

    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        final Exception fault = message.getContent(Exception.class);
        final Throwable cause = fault.getCause();
        log.debug("SOAP Fault interceptée, générée depuis l'exception {}", () -> cause == null ? null : cause.getClass().getName());
        // A null result (no converter, bad signature or converter failure) ends the chain, as does
        // getting back the same instance. For example, an ApplicationException returned as is by
        // its converter keeps the original Fault.
        Optional.ofNullable(cause).map(this::convertException) // Apply Mappings, sauf à une faute sans cause
                .filter(ex -> ex != cause) // No change
                .map(Fault::new)
                .ifPresent(f -> message.setContent(Exception.class, f));

    }

    /**
     * Résoudre une exception et la convertir en type connu par la libraire
     *
     * @return nouvelle exception, ou null si aucune conversion n'a pu être appliquée
     */
    @Nullable
    protected Exception convertException(Throwable exception) {
        // The resolver returns the throwable it actually matched, which may differ from the
        // exception passed in; the converter is invoked with that matched throwable.
        final SimpleEntry<HandlerMethod, Throwable> handlerMethodAndCause = getConverterMethodAndCause(exception);
        if (handlerMethodAndCause == null) {
            log.warn("Aucun @SoapFaultOutConverter pour traiter l'exception {}", exception.toString());
            return null;
        }
        HandlerMethod handlerMethod = handlerMethodAndCause.getKey();
        Throwable causeAccepted = handlerMethodAndCause.getValue();
        try {
            log.debug("Using @SoapFaultOutConverter {}", handlerMethod);
            Object advice = handlerMethod.getBean();
            Method method = handlerMethod.getMethod();
            Class<?> returnType = method.getReturnType();
            Class<?>[] paramTypes = method.getParameterTypes();
            // The converter must return an Exception subtype and take exactly one parameter that
            // accepts the matched throwable; otherwise it is skipped and the fault is kept.
            if (!Exception.class.isAssignableFrom(returnType) || (paramTypes.length != 1) || !paramTypes[0].isAssignableFrom(causeAccepted.getClass())) {
                log.warn("Mauvaise signature du @SoapFaultOutConverter {}", handlerMethod);
                return null;
            }
            // If the converter itself throws, invoke wraps the error, which is caught below like
            // any reflection failure.
            return (Exception) method.invoke(advice, causeAccepted);
        } catch (Exception invocationEx) {
            // At this level, all exceptions are handled
            log.atError().withThrowable(invocationEx).log("Failure in @SoapFaultOutConverter {}", handlerMethod);
            // Returning null here leaves the original fault untouched instead of failing the
            // response.
            return null;
        }
    }

    /**
     * Retourne la méthode de conversion (sur son advice) et la cause, si la méthode de convertion existe
     *
     * @param exception : l'exception à convertir
     */
    @Nullable
    protected SimpleEntry<HandlerMethod, Throwable> getConverterMethodAndCause(Throwable exception) {
        // The first advice whose resolver has any mapping for the exception wins, even if a later
        // advice maps a more specific type.
        for (Map.Entry<Object, SoapFaultOutConverterMethodResolver> entry : adviceConverterCache.entrySet()) {
            Object advice = entry.getKey();
            SoapFaultOutConverterMethodResolver resolver = entry.getValue();
            final SimpleEntry<Method, Throwable> methodAndCause = resolver.resolveMethodAndCauseByThrowable(exception);
            if (methodAndCause != null) {
                return new SimpleEntry<>(new HandlerMethod(advice, methodAndCause.getKey()), methodAndCause.getValue());
            }
        }

        // Methode non trouvée
        return null;
    }

    /**
     * Initialise le cache avec les méthodes de convertion
     */
    private void initSoapFaultOutAdviceCache() {
        for (var adviceBean : adviceBeans) {
            Class<?> beanType = adviceBean.getClass();
            SoapFaultOutConverterMethodResolver
                    resolver = new SoapFaultOutConverterMethodResolver(beanType);
            // Beans without any converter mapping are never stored, so they are never consulted.
            if (resolver.hasExceptionMappings()) {
                adviceConverterCache.put(adviceBean, resolver);
            }
        }
    }

}
