package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import fr.ixvitix.sk.starter.pat.sfr.connector.PaddingStrategy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a key or data parameter class to an SFR field id. Padding only applies to
 * primitive-typed fields and defaults to right blank padding.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrField {

    /**
     * Constante chaine correspondant a l'id du champ SFR
     * @return L'id du champ sous la forme d'une constante chaine a 8 chiffres
     */
    String value();

    /**
     * Utilisee a des fins de paddage des champs de type primitif.
     */
    PaddingStrategy padding() default PaddingStrategy.PADDING_RIGHT_WITH_BLANK;
}
