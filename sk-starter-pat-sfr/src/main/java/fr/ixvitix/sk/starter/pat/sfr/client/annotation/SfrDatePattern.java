package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * L'annotation {@link SfrDatePattern} peut etre placee soit sur des champs de classe
 * annotes avec {@link SfrField}, soit sur des parametres de methodes typees LocalDate et annotes avec
 * {@link SfrPrimitiveDataParam} ou {@link SfrPrimitiveKeyParam}
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrDatePattern {

    /**
     * String correspondant au pattern de date, au format utilisable par {@link java.time.format.DateTimeFormatter}
     * @return le pattern de date
     */
    String value();
}
