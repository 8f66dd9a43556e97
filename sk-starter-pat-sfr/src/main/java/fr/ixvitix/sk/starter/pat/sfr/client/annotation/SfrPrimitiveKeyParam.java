package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import fr.ixvitix.sk.starter.pat.sfr.connector.PaddingStrategy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Uniquement a utiliser sur les parametres de methode de type primitif ou String. Si le parametre est null, le champ et la zone correspondante ne sont pas alimentes, si non, elle le sont.
 * L'annotation {@link SfrPrimitiveKeyParam} doit etre placee sur des parametres de methode de type primitif et alimente l'id de la requete precise en parametre dans la zone cle.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrPrimitiveKeyParam {

    /**
     * Id de champ utilise pour alimenter le param
     * @return id du champ
     */
    String value();
    /**
     * Optionnel. Utile a des fins de paddage si le param est de type primitif.
     */
    PaddingStrategy padding() default PaddingStrategy.PADDING_NULL;
}
