/*
 * Looks up the habilitations of a user id as one string.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.spi;

public interface PasseportRepository {

	String getHabilitationsForUserId(String userId);

}
