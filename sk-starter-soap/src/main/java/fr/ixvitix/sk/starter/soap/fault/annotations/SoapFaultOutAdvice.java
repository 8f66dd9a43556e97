package fr.ixvitix.sk.starter.soap.fault.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Marque un bean portant des méthodes {@link SoapFaultOutConverter}, et qualifie la liste de ces beans là où ils
 * sont injectés (triés selon leur {@code @Order}).
 */
@Target({ElementType.TYPE, ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Qualifier
public @interface SoapFaultOutAdvice {
}
