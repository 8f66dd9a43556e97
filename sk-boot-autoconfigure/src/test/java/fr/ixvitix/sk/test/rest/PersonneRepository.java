/*
 * Spring Data CRUD repository for PERSONNE rows keyed by a Long id.
 */
package fr.ixvitix.sk.test.rest;

import org.springframework.data.repository.CrudRepository;

public interface PersonneRepository extends CrudRepository<Personne, Long> {
}
