package fr.ixvitix.sk.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Application d'exemple : la part de l'hôte, le reste vient des auto-configurations du kit
 */
@SpringBootApplication
public class ExampleApplication {

	/**
	 * Starts the host application; the kit's auto-configurations supply every other bean.
	 */
	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}
}
