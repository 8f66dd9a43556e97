package fr.ixvitix.sk.starter.exception.web;

import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.converter.Converter;
import org.springframework.http.HttpStatus;

/**
 * Lie un statut HTTP donné par son numéro sous forme de texte
 */
@ConfigurationPropertiesBinding
public class HttpStatusStrConverter implements Converter<String, HttpStatus> {

    @Override
    public HttpStatus convert(String source) {
        // Surrounding spaces are tolerated (" 404 "), but only digits parse; text such as
        // "NOT_FOUND" throws NumberFormatException.
        return HttpStatus.valueOf(Integer.parseInt(source.trim()));
    }
}
