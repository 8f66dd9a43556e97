/*
 * Adds the defaults from classpath sk-problem-defaults.yml to the environment, read through
 * YamlPropertySourceFactory, and binds ProblemProperties from them. It also supplies default
 * HttpStatusIntConverter and HttpStatusStrConverter beans. Everything applies only in a web
 * application whose classpath holds all three classes. A @PropertySource is added with lower
 * precedence than the application's own configuration files, so any key set there overrides the
 * value from the yml defaults.
 */
package fr.ixvitix.sk.boot.autoconfigure.exception.web;

import fr.ixvitix.sk.starter.exception.web.HttpStatusIntConverter;
import fr.ixvitix.sk.starter.exception.web.HttpStatusStrConverter;
import fr.ixvitix.sk.starter.exception.web.ProblemProperties;
import fr.ixvitix.sk.tools.YamlPropertySourceFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Auto-configuration Spring Boot pour l'initialisation et la mise à disposition de la classe de configuration des
 * propriétés par défaut utilisées par l'ensemble des handlers d'exception.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({ProblemProperties.class, HttpStatusIntConverter.class, HttpStatusStrConverter.class})
@PropertySource(value = {"classpath:sk-problem-defaults.yml"}, factory = YamlPropertySourceFactory.class)
@EnableConfigurationProperties(ProblemProperties.class)
public class ProblemPropertiesAutoConfiguration {

    // The two converters are checked independently by type, so an application may replace one and
    // keep the default for the other.
    @Bean
    @ConditionalOnMissingBean
    public HttpStatusIntConverter httpStatusIntConverter() {
        return new HttpStatusIntConverter();
    }

    @Bean
    @ConditionalOnMissingBean
    public HttpStatusStrConverter httpStatusStrConverter() {
        return new HttpStatusStrConverter();
    }
}
