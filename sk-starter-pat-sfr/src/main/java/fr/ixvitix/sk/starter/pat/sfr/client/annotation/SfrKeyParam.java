package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * L'annotation {@link SfrKeyParam} doit etre utilisee sur les parametres de methodes correspondant aux objets correspondant aux zones cle de la requete
 * Le param annote doit etre une classe personnalisee mappee avec des ids SFR par {@link SfrField}
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrKeyParam {}
