/*
 * Immutable row of table PERSONNE. A null id makes Spring Data treat it as new, so saving inserts
 * it.
 */
package fr.ixvitix.sk.test.rest;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Table("PERSONNE")
public class Personne {
    @Id
    private final Long id;
    private final String nom;

    public Personne(Long id, String nom) {
        this.id = id;
        this.nom = nom;
    }

    public Long getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }
}
