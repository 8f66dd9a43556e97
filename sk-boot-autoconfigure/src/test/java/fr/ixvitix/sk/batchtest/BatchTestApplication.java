package fr.ixvitix.sk.batchtest;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * Application batch : ses jobs tournent au démarrage, comme ceux d'une application qui utilise le kit
 */
@SpringBootConfiguration
@EnableAutoConfiguration(exclude = HibernateJpaAutoConfiguration.class)
@Import(BatchJobs.class)
public class BatchTestApplication {
}
