/*
 * Saves two rows through the Spring Data repository with JPA statistics enabled. It waits for the
 * periodic summary to report the INSERT statement with a count of 2.
 */
package fr.ixvitix.sk.test.jpa;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import fr.ixvitix.sk.test.rest.Personne;
import fr.ixvitix.sk.test.rest.PersonneRepository;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The summary is printed every 300 ms, so the await below normally sees it well within its 10 s
 * limit.
 */
@SpringBootTest(properties = {"sk.jpa.supervision.stats.enabled=true", "sk.jpa.supervision.stats.intervalle-affichage-ms=300"})
@ExtendWith(OutputCaptureExtension.class)
class JpaSupervisionTest {

    @Autowired
    private PersonneRepository repository;

    @Test
    void summaryNamesEachStatementAndItsCount(CapturedOutput output) {
        // A null id marks the entity as new, so each save issues one INSERT; two saves give the
        // awaited count of 2.
        repository.save(new Personne(null, "martin"));
        repository.save(new Personne(null, "durand"));
        await().atMost(Duration.ofSeconds(10)).until(() -> output.getOut().contains("Nombre d'exécution : 2"));
        assertThat(output.getOut()).containsPattern("Requête SQL : INSERT INTO \"PERSONNE\"");
    }
}
