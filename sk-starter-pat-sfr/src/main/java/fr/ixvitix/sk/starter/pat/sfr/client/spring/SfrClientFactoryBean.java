package fr.ixvitix.sk.starter.pat.sfr.client.spring;

import fr.ixvitix.sk.starter.pat.sfr.client.helper.SfrClientMethodInterceptor;
import fr.ixvitix.sk.starter.pat.sfr.client.helper.SfrClientResolver;
import fr.ixvitix.sk.starter.pat.sfr.client.helper.SfrInvocationListener;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrErrorResponseHandler;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.FactoryBeanNotInitializedException;
import org.springframework.beans.factory.InitializingBean;

/**
 * FactoryBean permettant de créer l'implémentation correspondant à l'interface fournie en paramètre.
 * L'interface doit être décorée par une annotation {@code @SfrClient}
 */
public class SfrClientFactoryBean implements FactoryBean<Object>, InitializingBean {

    private final Class<?> sfrInterface;

    private final SfrErrorResponseHandler errorHandler;

    private final SfrInvocationListener invocListener;

    /**
     * Null until afterPropertiesSet has run; getObject refuses to return it before then.
     */
    private Object sfrProxy;

    /**
     * Constructeur de la classe
     * @param sfrInterface La classe décrivant l'interface servant aux appels de services.
     */
    public SfrClientFactoryBean(final Class<?> sfrInterface, SfrErrorResponseHandler errorHandler, SfrInvocationListener invocListener) {
        this.sfrInterface = sfrInterface;
        this.errorHandler = errorHandler;
        this.invocListener = invocListener;
    }

    public SfrClientFactoryBean(final Class<?> sfrInterface, SfrErrorResponseHandler errorHandler) {
        // No invocation listener: the interceptor receives null.
        this(sfrInterface, errorHandler, null);
    }
    
    public SfrClientFactoryBean(final Class<?> sfrInterface) {
        // Neither error handler nor listener: both reach the interceptor as null.
        this(sfrInterface, null, null);
    }

    /**
     * Une fois les propriétés du bean positionnées, on procède à la création du proxy en positionnant l'interceptor correspondant à
     * l'interface fournie
     */
    @Override
    public void afterPropertiesSet() {
        // Every method call on the proxy goes through the interceptor. Calling this again replaces
        // the previous proxy with a new one.
        sfrProxy = new ProxyFactory(getSfrInterface(), buildInterceptor()).getProxy();
    }

    /**
     * Renvoie le type de l'instance de bean fourni par ce Factory Bean
     * @return Le type de l'instance de bean fourni par ce Factory Bean
     */
    @Override
    public Class<?> getObjectType() {
        return getSfrInterface();
    }

    /**
     * Si les instances de bean sont des Singleton.
     * @return <b>true</b> par défaut. On doit donc toujours avoir la même instance de Proxy pour une interface donnée.
     */
    @Override
    public boolean isSingleton() {
        // Spring caches the proxy built in afterPropertiesSet, so one interface yields one proxy
        // per container.
        return true;
    }

    /**
     * Renvoie l'implémentation pour l'interface décorée par une annotation {@code @SfrClient}
     * @return L'implémentation pour l'interface décorée par une annotation {@code @SfrClient}
     */
    @Override
    public Object getObject() {
        // Guards against use before afterPropertiesSet.
        if (sfrProxy == null) {
            throw new FactoryBeanNotInitializedException();
        }
        return sfrProxy;
    }

    /**
     * Construction de l'intercepteur à appliquer à l'interface
     * @return L'intercepteur à appliquer à l'interface
     */
    private SfrClientMethodInterceptor buildInterceptor() {
        // The annotations are resolved once here, at proxy creation; the interceptor only receives
        // the resulting maps and defaults.
        final SfrClientResolver resolver = new SfrClientResolver(getSfrInterface());
        final SfrClientMethodInterceptor interceptor = new SfrClientMethodInterceptor();
        interceptor.setMapMethodSfrService(resolver.getMapMethodSfrService());
        interceptor.setMapMethodParamProps(resolver.getMapMethodParamProps());
        interceptor.setMapMethodReturnEntityResolver(resolver.getMapMethodReturnEntityResolver());
        interceptor.setSfrRepositoryClass(getSfrInterface());
        interceptor.setDefaultService(resolver.getServiceName());
        interceptor.setDefaultVersion(resolver.getServiceVersion());
        // Either of these may be null, depending on the constructor used.
        interceptor.setErrorHandler(getErrorHandler());
        interceptor.setInvocationListener(getInvocListener());
        return interceptor;
    }

    /**
     * Renvoie la classe de l'interface utilisée pour les appels de services SFR.
     * @return La classe de l'interface utilisée pour les appels de services SFR.
     */
    public Class<?> getSfrInterface() {
        return sfrInterface;
    }

	public SfrErrorResponseHandler getErrorHandler() {
		return errorHandler;
	}

	public SfrInvocationListener getInvocListener() {
		return invocListener;
	}
}
