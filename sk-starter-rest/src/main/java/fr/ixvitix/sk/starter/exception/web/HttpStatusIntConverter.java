package fr.ixvitix.sk.starter.exception.web;

import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.core.convert.converter.Converter;
import org.springframework.http.HttpStatus;

/**
 * Lie un statut HTTP donné par son numéro (et non par la position de la constante dans l'énumération)
 */
@ConfigurationPropertiesBinding
public class HttpStatusIntConverter implements Converter<Integer, HttpStatus> {

    @Override
    public HttpStatus convert(Integer source) {
        // A number that is not a known status throws IllegalArgumentException, so binding the
        // properties fails.
        return HttpStatus.valueOf(source);
    }
}
