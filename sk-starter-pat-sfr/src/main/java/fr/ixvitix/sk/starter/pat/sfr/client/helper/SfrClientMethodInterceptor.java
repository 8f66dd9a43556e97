/*
 * Handles every call made on a client proxy: calls to methods declared by the client type become
 * an SFR function call, and the rest go on to the next invocation step. For each such call it
 * creates a new GenericSfrPatConnector with the function's service and version, falling back to
 * the configured defaults. It installs an adapter that maps the response through
 * SfrClientInvocationHelper, sets the function code, fills the request from the arguments, lets
 * the optional listener see the call and then executes it. The client class, the three maps keyed
 * by Method and the defaults are supplied through setters and must be set before the first call.
 */
package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.client.annotation.SfrFunction;
import fr.ixvitix.sk.starter.pat.sfr.connector.GenericSfrPatConnector;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrCall;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrErrorResponseHandler;

import java.lang.reflect.Method;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Interceptor qui va correspondre à une fonction du client SFR annotée avec SfrFunction.
 * L'interceptor s'occupe de remanier la requete et la réponse pour l'appel SFR via les entites fournies et correspondant à cette fonction.
 */
public class SfrClientMethodInterceptor implements MethodInterceptor {

    private static final Logger LOGGER = LogManager.getLogger();

    private Class<?> sfrClientClass;
    /**
     * These maps are looked up by the invoked Method, so their keys must be the Method objects of
     * the client type itself.
     */
    private Map<Method, SfrFunction> mapMethodSfrFunction;
    private Map<Method, SfrParamProp[]> mapMethodParamProps;
    private Map<Method, SfrEntityResolver> mapMethodReturnEntityResolver;
    private String defaultService;
    private String defaultVersion;
    private SfrInvocationListener invocationListener;
    private SfrErrorResponseHandler errorHandler;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Method method = invocation.getMethod();//Methode appelee sur l'objet proxy
        // The declaring class is compared exactly, so methods of Object, or of an interface the
        // client extends, are not sent to SFR but passed to proceed.
        if(method.getDeclaringClass().equals(sfrClientClass)) {//Methode appelee sur la classe qu'on cible
            // Every method declared on the client type needs an entry here, since the result is
            // used without a check.
            SfrFunction sfr = mapMethodSfrFunction.get(method);
            LOGGER.debug("Creation du service d'accès à la PAT");
            // A null or empty service or version in SfrFunction, such as the "" default, falls
            // back to the client-level default.
            GenericSfrPatConnector conn = new GenericSfrPatConnector(StringUtils.isEmpty(sfr.service()) ? defaultService : sfr.service(),
                                                                     StringUtils.isEmpty(sfr.version()) ? defaultVersion : sfr.version(),
                                                                     errorHandler);
            // The adapter keeps the invoked method so the response is mapped to that method's
            // generic return type. With no resolver registered, entity results come back as null.
            conn.setDataModelAdapter(resp -> SfrClientInvocationHelper.getMethodDataObject(resp, method, mapMethodReturnEntityResolver.get(method)));

            // A new connector and call are created for each invocation, so no request state is
            // carried from one call to the next.
            SfrCall<Object> sfrCall = conn.newSfrCall();
            sfrCall.getRequest().setFoncCod(sfr.value());

            SfrClientInvocationHelper.fillParameters(sfrCall.getRequest(), invocation.getArguments(), mapMethodParamProps.get(method));
            // The listener runs after the request is filled and before it is executed, so it sees
            // the complete request.
            if(invocationListener != null) invocationListener.onInvoke(sfrCall);
            return sfrCall.execute();
        }
        else {
            return invocation.proceed();
        }
    }

    public SfrInvocationListener getInvocationListener() {
        return invocationListener;
    }

    public void setInvocationListener(SfrInvocationListener invocationListener) {
        this.invocationListener = invocationListener;
    }

    /**
     * Despite the Repository name, this getter and setter read and write the client class checked
     * in invoke.
     */
    public Class<?> getSfrRepositoryClass() {
        return sfrClientClass;
    }

    public void setSfrRepositoryClass(Class<?> sfrRepositoryClass) {
        this.sfrClientClass = sfrRepositoryClass;
    }


    /**
     * Sets the SfrFunction map read in invoke, despite the Service name.
     */
    public void setMapMethodSfrService(Map<Method, SfrFunction> mapMethodSfrService) {
        this.mapMethodSfrFunction = mapMethodSfrService;
    }

    public void setMapMethodParamProps(Map<Method, SfrParamProp[]> mapMethodParamProps) {
        this.mapMethodParamProps = mapMethodParamProps;
    }

    public void setMapMethodReturnEntityResolver(Map<Method, SfrEntityResolver> mapMethodReturnEntityResolver) {
        this.mapMethodReturnEntityResolver = mapMethodReturnEntityResolver;
    }

    public Map<Method, SfrFunction> getMapMethodSfrService() {
        return mapMethodSfrFunction;
    }

    public Map<Method, SfrParamProp[]> getMapMethodParamProps() {
        return mapMethodParamProps;
    }

    public Map<Method, SfrEntityResolver> getMapMethodReturnEntityResolver() {
        return mapMethodReturnEntityResolver;
    }

    public void setDefaultService(String defaultService) {
        this.defaultService = defaultService;
    }
    public void setDefaultVersion(String defaultVersion) {
        this.defaultVersion = defaultVersion;
    }
    public void setErrorHandler(SfrErrorResponseHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}
