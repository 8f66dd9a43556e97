package fr.ixvitix.sk.boot.autoconfigure.soap.desir;

import fr.ixvitix.sk.boot.autoconfigure.soap.cxf.SoapCxfAutoConfiguration;
import fr.cnamts.yo.smir.ContextesDESIR;
import fr.cnamts.yo.smir.interceptor.ClientCXFInterceptor;
import fr.cnamts.yo.smir.interceptor.SMIRClientSOAPHandler;
import fr.cnamts.yo.smir.interceptor.SMIRServerSOAPHandler;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration automatique pour le DESIR en SOAP.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(ContextesDESIR.class)
@AutoConfigureAfter(SoapCxfAutoConfiguration.class)
@EnableConfigurationProperties(SoapDesirProperties.class)
public class SoapDesirAutoConfiguration {

    /**
     * Expose un SMIRServerSOAPHandler si l'application est une application web, que le mode de fonctionnement de la configuration
     * est server ou client-server et qu'il n'y a pas d'autre définition de bean.
     *
     * @return SMIRServerSOAPHandler
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnWebApplication
    @ConditionalOnExpression("'${sk.soap.desir.mode}' == 'server' or '${sk.soap.desir.mode}' == 'client-server'")
    public SMIRServerSOAPHandler smirServerHandler() {
        // Created only in a web application, and only when sk.soap.desir.mode is server or
        // client-server.
        return new SMIRServerSOAPHandler();
    }

    /**
     * Expose un SMIRClientSOAPHandler si le mode de fonctionnement de la configuration est client ou client-server et qu'il n'y a pas d'autre définition de bean.
     *
     * @return SMIRClientSOAPHandler
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnExpression("'${sk.soap.desir.mode:client}' == 'client' or '${sk.soap.desir.mode}' == 'client-server'")
    public SMIRClientSOAPHandler smirClientHandler() {
        // When sk.soap.desir.mode is absent it counts as client, so this handler exists by
        // default.
        return new SMIRClientSOAPHandler();
    }

    /**
     * Expose un ClientCXFInterceptor si le mode de fonctionnement de la configuration est client ou client-server et qu'il n'y a pas d'autre définition de bean.
     *
     * @return ClientCXFInterceptor
     */
    @ConditionalOnMissingBean
    @ConditionalOnExpression("'${sk.soap.desir.mode:client}' == 'client' or '${sk.soap.desir.mode}' == 'client-server'")
    @Bean
    public ClientCXFInterceptor smirClientCXFInterceptor() {
        // This uses the same condition as the client handler, so the two are created or skipped
        // together.
        return new ClientCXFInterceptor();
    }
}
