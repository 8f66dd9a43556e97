package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import fr.ixvitix.sk.starter.pat.sfr.connector.RequestTechField;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method parameter whose value is written into the chosen technical field of the request.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrPrimitiveTechField {
    /**
     * Champ technique de la requete alimente par le param
     * @return le champ technique
     */
    RequestTechField value();
}
