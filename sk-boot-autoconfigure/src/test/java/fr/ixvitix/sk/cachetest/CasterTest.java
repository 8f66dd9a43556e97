/*
 * Checks that CasterAutoConfiguration defines a Traceur built from the sk.caster properties, and
 * defines none when no such property is set.
 */
package fr.ixvitix.sk.cachetest;

import static org.assertj.core.api.Assertions.assertThat;

import fr.cnamts.socle.caster.traceur.Traceur;

import fr.ixvitix.sk.boot.autoconfigure.caster.CasterAutoConfiguration;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class CasterTest {

    @Test
    void traceurIsBuiltFromTheCasterProperties() {
        // The expected string lists codeApplication, tag, typeEnv and casterLoggerName in that
        // order, separated by slashes.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(CasterAutoConfiguration.class))
                .withPropertyValues("sk.caster.codeApplication=APP1", "sk.caster.tag=v1", "sk.caster.typeEnv=recette",
                        "sk.caster.casterLoggerName=caster")
                .run(context -> assertThat(context.getBean(Traceur.class)).hasToString("Traceur[APP1/v1/recette/caster]"));
        // The same configuration with no property set leaves the context without a Traceur bean.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(CasterAutoConfiguration.class))
                .run(context -> assertThat(context).doesNotHaveBean(Traceur.class));
    }
}
