package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a client method as one SFR function call. If service or version is left empty, the
 * interceptor uses its default instead. The function code must always be given.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrFunction {

    /**
     * Optionnel... Le service pourra aussi etre precise au niveau de l'annotation SfrClient
     * @return le service
     */
    String service() default "";

    /**
     * Optionnel... La version pourra aussi etre precisee au niveau de l'annotation SfrClient
     * @return la version du service
     */
    String version() default "";

    /**
     * le code de la fonction dans le service SFR
     * @return le code fonction
     */
    String value();
}
