/*
 * Contract that returns the habilitation strings for a user identifier. It defines no rule for
 * null or empty results.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.spi;

import java.util.List;

public interface PasseportRnhRepository {
    List<String> getHabilitationsForUserId(String userId);
}
