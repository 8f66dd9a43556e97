/*
 * Checks how the resolver chooses a converter method of Advice for a throwable. The mapped type
 * closest to the throwable's class wins. When the throwable itself matches no mapping, its cause
 * chain is searched, and the matched cause is returned next to the method.
 */
package fr.ixvitix.sk.test.soap;

import static org.assertj.core.api.Assertions.assertThat;

import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverter;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutConverterMethodResolver;

import org.junit.jupiter.api.Test;

class SoapFaultOutConverterMethodResolverTest {

    /**
     * The two mapped types are nested, because IllegalArgumentException extends RuntimeException,
     * so a subtype of both must pick between the two methods.
     */
    static class Advice {
        @SoapFaultOutConverter(RuntimeException.class)
        public Exception runtime(RuntimeException exception) {
            return exception;
        }

        @SoapFaultOutConverter(IllegalArgumentException.class)
        public Exception illegalArgument(IllegalArgumentException exception) {
            return exception;
        }
    }

    private final SoapFaultOutConverterMethodResolver resolver = new SoapFaultOutConverterMethodResolver(Advice.class);

    @Test
    void closestMappedTypeWinsThenTheCauseChainIsFollowed() {
        // NumberFormatException is one step below IllegalArgumentException and two below
        // RuntimeException, so illegalArgument is expected, with the same instance returned as the
        // cause.
        NumberFormatException number = new NumberFormatException();
        var closest = resolver.resolveMethodAndCauseByThrowable(number);
        assertThat(closest.getKey().getName()).isEqualTo("illegalArgument");
        assertThat(closest.getValue()).isSameAs(number);

        IllegalStateException cause = new IllegalStateException();
        // Neither Exception wrapper is mapped, so the resolver goes down two causes to the
        // IllegalStateException, which only the RuntimeException mapping covers; the value is that
        // inner cause, not the outer exception.
        var byCause = resolver.resolveMethodAndCauseByThrowable(new Exception(new Exception(cause)));
        assertThat(byCause.getKey().getName()).isEqualTo("runtime");
        assertThat(byCause.getValue()).isSameAs(cause);

        // A plain Exception with no cause matches nothing and yields null. Object declares no
        // annotated method, so it has no mappings.
        assertThat(resolver.resolveMethodAndCauseByThrowable(new Exception())).isNull();
        assertThat(resolver.hasExceptionMappings()).isTrue();
        assertThat(new SoapFaultOutConverterMethodResolver(Object.class).hasExceptionMappings()).isFalse();
    }
}
