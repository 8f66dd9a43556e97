/*
 * Turns a YAML resource named in @PropertySource into a Spring property source by loading it
 * through YamlPropertiesFactoryBean.
 */
package fr.ixvitix.sk.tools;

import java.io.IOException;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

/**
 * Fabrique de {@link PropertySource} pour les {@code @PropertySource} d'un fichier YAML
 */
public class YamlPropertySourceFactory implements PropertySourceFactory {

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource encodedResource) throws IOException {
        YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
        // Only the one resource given is loaded.
        factory.setResources(encodedResource.getResource());
        // Nested YAML keys become dotted property names. When no name is given, the resource's
        // filename serves as the source name.
        return new PropertiesPropertySource(name != null ? name : encodedResource.getResource().getFilename(), factory.getObject());
    }
}
