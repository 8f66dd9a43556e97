/*
 * Registers the UserApi bean in web applications when that class is present and the custom
 * condition passes, and loads an extra YAML property source from the classpath through
 * YamlPropertySourceFactory.
 */
package fr.ixvitix.sk.boot.autoconfigure.security.authent.user.api;

import fr.ixvitix.sk.starter.security.authent.user.api.UserApi;
import fr.ixvitix.sk.tools.YamlPropertySourceFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.type.AnnotatedTypeMetadata;

@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass(UserApi.class)
@Conditional(AuthentUserApiAutoConfiguration.AuthentUserApiCondition.class)
@EnableConfigurationProperties(AuthentUserApiProperties.class)
@PropertySource(value = "classpath:sk-security-agent.yml", factory = YamlPropertySourceFactory.class)
public class AuthentUserApiAutoConfiguration {

    @Bean
    public UserApi userApi() {
        return new UserApi();
    }

    public static class AuthentUserApiCondition implements Condition {
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            // Binds the prefix straight from the Environment, because a condition is evaluated
            // before any configuration properties bean exists.
            AuthentUserApiProperties config =
                Binder.get(context.getEnvironment())
                    .bind("sk.security.authent.user-api", AuthentUserApiProperties.class)
                    .orElse(null);
            // Enabled by default. For example, with no property under the prefix nothing binds,
            // config is null and the bean is registered, whereas
            // sk.security.authent.user-api.enabled=false binds and the condition fails.
            return config == null || config.getEnabled();
        }


    }
}
