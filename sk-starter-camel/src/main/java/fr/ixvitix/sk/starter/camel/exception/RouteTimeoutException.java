/*
 * Unchecked exception with no message, thrown by stopOnTimeoutFlag for exchanges flagged as timed
 * out.
 */
package fr.ixvitix.sk.starter.camel.exception;

public class RouteTimeoutException extends RuntimeException {
}
