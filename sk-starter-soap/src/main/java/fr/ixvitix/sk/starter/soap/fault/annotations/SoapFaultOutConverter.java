package fr.ixvitix.sk.starter.soap.fault.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Méthode d'un {@link SoapFaultOutAdvice} qui convertit les exceptions des types donnés avant la construction de la
 * faute SOAP : elle reçoit l'exception et rend l'exception à transmettre.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SoapFaultOutConverter {

    /**
     * @return les types d'exception convertis par la méthode
     */
    Class<? extends Throwable>[] value();
}
