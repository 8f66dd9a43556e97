/*
 * Turns configuration strings such as iso-8859-1 into Charset during property binding;
 * Charset.forName throws on an unknown or malformed name, failing the bind.
 */
package fr.ixvitix.sk.boot.autoconfigure.pat.salt;

import java.nio.charset.Charset;

import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.converter.Converter;

@ConfigurationPropertiesBinding
public class CharsetConverter implements Converter<String, Charset> {

    @Override
    public Charset convert(String source) {
        return Charset.forName(source);
    }
}
