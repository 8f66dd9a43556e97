/*
 * Registers a SoapExceptionHandler built from the RestExceptionHelper bean, only in web
 * applications that have CXF JAX-WS on the classpath. Running after
 * DefaultExceptionHandlersAutoConfiguration matters because the ConditionalOnBean check only sees
 * beans that are already defined.
 */
package fr.ixvitix.sk.boot.autoconfigure.soap.cxf;

import fr.ixvitix.sk.boot.autoconfigure.rest.DefaultExceptionHandlersAutoConfiguration;
import fr.ixvitix.sk.starter.rest.exception.RestExceptionHelper;
import fr.ixvitix.sk.starter.soap.exception.SoapExceptionHandler;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * With no RestExceptionHelper bean, the whole class is skipped.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({RestExceptionHelper.class, SoapExceptionHandler.class, JaxWsProxyFactoryBean.class})
@ConditionalOnBean(RestExceptionHelper.class)
@AutoConfigureAfter(DefaultExceptionHandlersAutoConfiguration.class)
public class SoapExceptionHandlerAutoConfiguration {

    // Any SoapExceptionHandler the application declares replaces this one.
    @Bean
    @ConditionalOnMissingBean
    public SoapExceptionHandler soapExceptionHandler(RestExceptionHelper resthelper) {
        return new SoapExceptionHandler(resthelper);
    }
}
