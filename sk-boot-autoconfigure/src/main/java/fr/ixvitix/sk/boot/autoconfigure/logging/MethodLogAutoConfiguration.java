package fr.ixvitix.sk.boot.autoconfigure.logging;

import fr.ixvitix.sk.starter.logging.DefaultMethodLogger;
import fr.ixvitix.sk.starter.logging.LogHelper;
import fr.ixvitix.sk.starter.logging.MethodLogAspect;
import fr.ixvitix.sk.starter.logging.MethodLogHelper;
import fr.ixvitix.sk.starter.logging.MethodLogger;
import fr.ixvitix.sk.starter.logging.rest.RestMethodLogAspect;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * La classe pour l'auto-configuration du logging des méthodes.
 * <p>
 * Elle n'est activée que si elle détecte la classe Aspect {@link MethodLogAspect} embarquée dans le starter.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(MethodLogAspect.class)
@EnableConfigurationProperties(MethodLogProperties.class)
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class MethodLogAutoConfiguration {

    /**
     * Définit le bean de type {@link MethodLogger}.
     * <p>
     * Crée un nouveau {@link DefaultMethodLogger} si aucun n'a été défini par l'utilisateur (fournit les patterns d'affichage des logs).
     *
     * @param methodLogProperties les properties récupérées
     * @return le bean de type {@link MethodLogger}
     */
    @Bean
    @ConditionalOnMissingBean
    public MethodLogger methodLogger(MethodLogProperties methodLogProperties) {
        // The three patterns are read from the properties once, when this bean is built.
        return new DefaultMethodLogger(methodLogProperties.getBegin(), methodLogProperties.getEnd(), methodLogProperties.getResponse());
    }

    /**
     * Définit le bean de type {@link MethodLogAspect}.
     * <p>
     * Crée un nouveau {@link MethodLogAspect} si aucun n'a été défini par l'utilisateur.
     *
     * @return le bean de type {@link MethodLogAspect}
     */
    @Bean
    @ConditionalOnMissingBean
    public MethodLogAspect methodLogAspect() {
        // The aspect takes effect only through the @EnableAspectJAutoProxy on this class;
        // proxyTargetClass = true proxies the class itself, so beans without an interface are
        // intercepted too.
        return new MethodLogAspect();
    }

    /**
     * Définit le bean de type {@link MethodLogHelper}.
     * <p>
     * Crée un nouveau {@link MethodLogHelper} si aucun n'a été défini par l'utilisateur.
     *
     * @return le bean de type {@link MethodLogHelper}
     */
    @Bean
    @ConditionalOnMissingBean
    public MethodLogHelper methodLogHelper() {
        return new MethodLogHelper();
    }

    /**
     * Auto-configure le bean de type {@link RestMethodLogAspect} si l'application est une application web.
     * <p>
     * S'active si aucun n'a été défini par l'utilisateur.
     *
     * @return le bean de type {@link RestMethodLogAspect}
     */
    @Bean
    @ConditionalOnWebApplication
    @ConditionalOnMissingBean
    public RestMethodLogAspect restMethodLogAspect() {
        // In a non-web context this bean is never created, even when no user bean exists.
        return new RestMethodLogAspect();
    }

    /**
     * Définit le bean de type {@link LogHelper}.
     * <p>
     * Crée un nouveau {@link LogHelper} si aucun n'a été défini par l'utilisateur.
     *
     * @return le bean de type {@link LogHelper}
     */
    @Bean
    @ConditionalOnMissingBean
    public LogHelper logContextHelper() {
        // The method name differs from the type, but @ConditionalOnMissingBean checks the return
        // type, so any user bean of type LogHelper replaces this one, whatever its name.
        return new LogHelper();
    }
}
