/*
 * Starts the full test application on a random port and checks two things. Every kit
 * auto-configuration listed in spring.factories must name a loadable class, and an ObjectMapper
 * bean must exist.
 */
package fr.ixvitix.sk.test;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.support.SpringFactoriesLoader;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationStartTest {

	@Autowired
	private ApplicationContext context;

	@Test
	void startsWithEveryRegisteredAutoConfiguration() throws Exception {
		List<String> registered = SpringFactoriesLoader.loadFactoryNames(EnableAutoConfiguration.class, getClass().getClassLoader());
		// Keeps only the kit's own entries by package prefix; the next line requires at least one.
		List<String> kit = registered.stream().filter(name -> name.startsWith("fr.ixvitix.sk.")).toList();
		assertThat(kit).isNotEmpty();
		for (String name : kit) {
			// Throws ClassNotFoundException for a listed name with no class behind it, failing the
			// test.
			Class.forName(name);
		}
		assertThat(context.getBeanNamesForType(com.fasterxml.jackson.databind.ObjectMapper.class)).isNotEmpty();
	}
}
