package fr.ixvitix.sk.starter.pat.sfr.client.spring;

import fr.ixvitix.sk.starter.pat.sfr.client.helper.SfrInvocationListener;
import fr.ixvitix.sk.starter.pat.sfr.connector.SfrErrorResponseHandler;

/**
 * Factory pour récupérer une implémentation fonctionnelle à partir d'une interface utilisant les annotations {@code @SfrClient} et {@code @SfrFunction}.
 *
 */
public class SfrClientFactory {

    /**
     * Renvoie une nouvelle implémentation de l'interface fourni en paramètre pour pouvoir accèder aux services SFR
     * décrites par les annotations {@code @SfrClient}
     * @param sfrClientInterface L'interface décrite à l'aide des annotations {@code @SfrClient}
     * @return L'implémentation fonctionnelle de l'interface fournie.
     * @param <T> Le type de cette interface.
     */
    public static <T> T getBean(Class<T> sfrClientInterface) {
		// afterPropertiesSet must run before getObject, or getObject throws
		// FactoryBeanNotInitializedException. Each call builds a new factory bean and a new proxy,
		// so isSingleton has no effect outside a Spring container.
		final SfrClientFactoryBean factoryBean = new SfrClientFactoryBean(sfrClientInterface);
		factoryBean.afterPropertiesSet();
		// The cast holds because the proxy is created for sfrClientInterface itself.
		return (T) factoryBean.getObject();
    }

    /**
     * Renvoie une nouvelle implémentation de l'interface fourni en paramètre pour pouvoir accèder aux services SFR
     * décrites par les annotations {@code @SfrClient}
     * @param sfrClientInterface L'interface décrite à l'aide des annotations {@code @SfrClient}
     * @param errorHandler Le handler permettant de gérer les exceptions renvoyées par les services SFR.
     * @return L'implémentation fonctionnelle de l'interface fournie.
     * @param <T> Le type de cette interface.
     */
    public static <T> T getBean(Class<T> sfrClientInterface, SfrErrorResponseHandler errorHandler) {
        // A null errorHandler is accepted and handed to the interceptor as is.
        final SfrClientFactoryBean factoryBean = new SfrClientFactoryBean(sfrClientInterface, errorHandler);
        factoryBean.afterPropertiesSet();
        return (T) factoryBean.getObject();
    }
    
    /**
     * Renvoie une nouvelle implémentation de l'interface fourni en paramètre pour pouvoir accèder aux services SFR
     * décrites par les annotations {@code @SfrClient}
     * @param sfrClientInterface L'interface décrite à l'aide des annotations {@code @SfrClient}
     * @param errorHandler Le handler permettant de gérer les exceptions renvoyées par les services SFR.
     * @param invocListener Le listener à notifier à chaque invocation de méthode
     * @return L'implémentation fonctionnelle de l'interface fournie.
     * @param <T> Le type de cette interface.
     */
    public static <T> T getBean(Class<T> sfrClientInterface, SfrErrorResponseHandler errorHandler, SfrInvocationListener invocListener) {
    	final SfrClientFactoryBean factoryBean = new SfrClientFactoryBean(sfrClientInterface, errorHandler, invocListener);
    	factoryBean.afterPropertiesSet();
        return (T) factoryBean.getObject();
    }
    
    /**
     * Instance access to the one-argument getBean, so no error handler and no invocation listener
     * are set.
     */
    public  <T> T get(Class<T> sfrClientInterface) {
    	return getBean( sfrClientInterface);
    }

}
