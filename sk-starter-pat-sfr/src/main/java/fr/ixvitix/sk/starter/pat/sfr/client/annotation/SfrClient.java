package fr.ixvitix.sk.starter.pat.sfr.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Une interface annotée par {@link SfrClient} sera prise en compte par Spring comme
 * un bean dans le contexte, et pourra donc etre injectee via {@link org.springframework.beans.factory.annotation.Autowired}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SfrClient {
    /**
     * Fallback service for SfrFunction methods whose own service is left empty; version() is the
     * fallback version in the same way.
     */
    String service();

    String version();
}
