package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * L'annotation {@link SfrDataParam} doit etre placee sur les params de methodes correspondant aux objets correspondant aux zones data de la requete
 * Le ou les parametres annotes doivent etre une classe personnalisee mappee avec un id SFR par SfrField
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrDataParam {}
