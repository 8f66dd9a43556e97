package fr.ixvitix.sk.boot.autoconfigure.rest;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * Configuration de l'ObjectMapper.<br/>
 * Cette configuration utilise un Jackson2ObjectMapperBuilderCustomizer afin de configurer la serialisation des objets
 * et n'afficher que les proprietes qui ne sont pas null.
 *
 */
@Configuration
@ConditionalOnClass({Jackson2ObjectMapperBuilder.class})
@AutoConfigureBefore(JacksonAutoConfiguration.class)
public class ObjectMapperAutoConfiguration {

	// Customizers are applied in order, so with highest precedence this one runs first. A later
	// customizer, or spring.jackson properties, can still override the inclusion. Only mappers
	// built from the builder omit null properties.
	@Bean
	@Order(Ordered.HIGHEST_PRECEDENCE)
	public Jackson2ObjectMapperBuilderCustomizer mapperCustomizer() {
		return builder -> builder.serializationInclusion(JsonInclude.Include.NON_NULL);
	}
}
