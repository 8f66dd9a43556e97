/*
 * Holds the sk.bench.payload.* settings that PayloadAutoConfiguration reads when building the
 * payload beans, with Spring Boot binding each scalar field through its setter. No defaults are
 * assigned, so unset numeric fields stay at 0 and the filler character at the char zero value.
 */
package fr.ixvitix.sk.boot.autoconfigure.bench.payload;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "sk.bench.payload")
public class PayloadProperties {

    private int initialDepthLevel;

    private int maximumDepthLevel;

    private char fillerCharacter;

    private int numberOfFillerCharacter;

    private int numberOfFillerElementsForList;

    /**
     * Mirrors sk.bench.payload.enabled for binding; the auto-configuration checks that property
     * through its conditions rather than reading this getter.
     */
    private boolean enabled;

    /**
     * Final with no setter, so the binder fills this existing instance from
     * sk.bench.payload.repository.*, and getRepository never returns null.
     */
    private final PayloadRepositoryProperties repository = new PayloadRepositoryProperties();

    private final PayloadRestProperties rest = new PayloadRestProperties();

    public char getFillerCharacter() {
        return fillerCharacter;
    }

    public void setFillerCharacter(final char fillerCharacter) {
        this.fillerCharacter = fillerCharacter;
    }

    public int getNumberOfFillerCharacter() {
        return numberOfFillerCharacter;
    }

    public void setNumberOfFillerCharacter(final int numberOfFillerCharacter) {
        this.numberOfFillerCharacter = numberOfFillerCharacter;
    }

    public int getInitialDepthLevel() {
        return initialDepthLevel;
    }

    public void setInitialDepthLevel(final int initialDepthLevel) {
        this.initialDepthLevel = initialDepthLevel;
    }

    public int getMaximumDepthLevel() {
        return maximumDepthLevel;
    }

    public void setMaximumDepthLevel(final int maximumDepthLevel) {
        this.maximumDepthLevel = maximumDepthLevel;
    }

    public int getNumberOfFillerElementsForList() {
        return numberOfFillerElementsForList;
    }

    public void setNumberOfFillerElementsForList(final int numberOfFillerElementsForList) {
        this.numberOfFillerElementsForList = numberOfFillerElementsForList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public PayloadRepositoryProperties getRepository() {
        return repository;
    }

    public PayloadRestProperties getRest() {
        return rest;
    }


    /**
     * Carries sk.bench.payload.repository.enabled, false when unset; the auto-configuration builds
     * the repository aspect only when the property is true.
     */
    public static class PayloadRepositoryProperties {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Same shape for sk.bench.payload.rest.enabled, passed to the REST aspect when it is built.
     */
    public static class PayloadRestProperties {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }
    }
}
