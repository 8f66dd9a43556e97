package fr.ixvitix.sk.starter.camel;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import fr.ixvitix.sk.starter.camel.exception.RouteTimeoutException;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.function.Function;

import org.apache.camel.CamelException;
import org.apache.camel.Exchange;

/**
 * Manage camel routes with :
 * <ul>
 *   <li>query/function callback with camel exceptions unwrapping;</li>
 *   <li>default route uri from the route id;</li>
 *   <li>properties and headers name.</li>
 * </ul>
 */
public abstract class RouteSupport {

    public static final String DIRECT = "direct:";

    public static final String PROPERTY_TIMEOUT = "x-cnam-timeout";
    public static final String HEADER_RECIPIENTS = "x-cnam-recipients";

    protected static String defaultUri(String id) {
        // For example, the id "orders" gives the endpoint "direct:orders".
        return DIRECT + id;
    }

    protected <T, R> R callAndUnwrapCamelExceptions(Function<T, R> function, T argument) {
        try {
            return function.apply(argument);
        } catch (Exception e) { // NOSONAR
            // Only Exception is caught, so Errors from the function pass through unchanged.
            throw unwrapCamelExceptions(e);
        }
    }

    private RuntimeException unwrapCamelExceptions(Throwable exception) {
        // Peels off CamelException and UndeclaredThrowableException layers while they have a
        // cause. It stops at the first other type, or at a wrapper with no cause, which is
        // returned itself.
        if (exception.getCause() != null && (exception instanceof CamelException || exception instanceof UndeclaredThrowableException)) {
            return unwrapCamelExceptions(exception.getCause());
        }
        return runtimeException(exception);
    }

    private RuntimeException runtimeException(Throwable exception) {
        // Checked exceptions are wrapped so callers never have to declare them.
        return exception instanceof RuntimeException ? ((RuntimeException) exception) : new RuntimeException(exception);
    }

    /**
     * Use case :
     * <ol>
     *     <li>Somewhere in a route, we send an exchange using 'multicast.sendAndWait(exchange)' ;</li>
     *     <li>Each recipient receives the exchange in a direct route, processes it and the result reaches the multicast again ;</li>
     *     <li>If the timeout is reached, the multicast aggregates recipients which have finished within time, stops processing others and returns to the initial route ;</li>
     *     <li>At the end of the multicast, we need to stop the following of the initial route, because a recipient is in timeout.</li>
     * </ol>
     * This method flags a property on the exchange to indicate that this exchange has timed out :
     *   Each recipient, when it reaches the top of it's route, check if the exchange has already timed out.
     */
    public void flagExchangeWithTimeout(Exchange exchange, int index, int total, long timeout) {
        exchange.setProperty(RouteSupport.PROPERTY_TIMEOUT, TRUE);
    }

    /**
     * Stops processing if exchange has TIMEOUT property flagged to TRUE.
     * see {@link #flagExchangeWithTimeout(Exchange, int, int, long)}
     */
    public Exchange stopOnTimeoutFlag(Exchange exchange) {
        // A missing property falls back to FALSE, so an exchange never flagged keeps going.
        if (exchange.getProperty(RouteSupport.PROPERTY_TIMEOUT, FALSE, Boolean.class).equals(TRUE)) {
            // Throwing stops the rest of this route for the exchange.
            throw new RouteTimeoutException();
        }
        return exchange;
    }

}
