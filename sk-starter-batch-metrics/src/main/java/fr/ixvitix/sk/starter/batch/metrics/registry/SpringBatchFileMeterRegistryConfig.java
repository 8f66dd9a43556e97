/*
 * Holds settings bound by Spring Boot from properties under management.metrics.spring.batch.file
 * and exposes them through the CumulativeStepMeterRegistryConfig methods. Fields start with
 * defaults and are replaced through the setters during binding. step() turns the duration in
 * seconds into a Duration. get() strips the prefix from a full key and returns the matching field
 * as a string.
 */
package fr.ixvitix.sk.starter.batch.metrics.registry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "management.metrics.spring.batch.file")
public class SpringBatchFileMeterRegistryConfig implements CumulativeStepMeterRegistryConfig {

    public static final int DEFAULT_DURATION_IN_SECONDS = 60;

    /**
     * Instance carrying only the field defaults.
     */
    public static final SpringBatchFileMeterRegistryConfig DEFAULT = new SpringBatchFileMeterRegistryConfig();


    /**
     * Defaults to a single entry, "spring.batch".
     */
    private List<String> include = Stream.of("spring.batch").collect(Collectors.toList());
    private boolean writeInactive = true;
    /**
     * Step length in seconds, read by step(); a null here makes step() throw when the value is
     * unboxed.
     */
    private Integer duration = DEFAULT_DURATION_IN_SECONDS;
    private String fileName = "batch-metrics.txt";
    /**
     * These string settings have no default, so get() returns null for them until they are bound.
     */
    private String connectTimeout;
    private String readTimeout;
    private String batchSize;
    private String numThreads;
    private String mode;
    private boolean enabled = true;
    private boolean append = false;


    @Override
    public String prefix() {
        return "spring.batch.file";
    }

    @Override
    public Duration step() {
        // With the default of 60 this yields a one-minute Duration.
        return Duration.ofSeconds(this.duration);
    }

    @Override
    public String get(String key) {
        // replaceAll reads its first argument as a regex, so each dot matches any character.
        // "spring.batch.file.duration" becomes "duration". A null key throws here.
        String keyName = key.replaceAll(prefix() + ".", "");
        String value = null;
        // A key with no matching case leaves value null, and get() returns null.
        switch (keyName) {
            case "include":
                // Renders with List.toString, giving "[spring.batch]" for the default.
                value = getInclude().toString();
                break;
            case "writeInactive":
                value = String.valueOf(isWriteInactive());
                break;
            case "enabled":
                value = String.valueOf(isEnabled());
                break;
            case "duration":
                value = String.valueOf(getDuration());
                break;
            case "fileName":
                value = getFileName();
                break;
            case "connectTimeout":
                value = getConnectTimeout();
                break;
            case "readTimeout":
                value = getReadTimeout();
                break;
            case "batchSize":
                value = getBatchSize();
                break;
            case "numThreads":
                value = getNumThreads();
                break;
            case "mode":
                value = getMode();
                break;
            case "append":
                value = String.valueOf(isAppend());
                break;
        }

        return value;
    }

    public List<String> getInclude() {
        // Returns a copy, so changing the returned list does not change this config.
        return new ArrayList<>(include);
    }

    public boolean isWriteInactive() {
        return writeInactive;
    }

    public void setWriteInactive(boolean writeInactive) {
        this.writeInactive = writeInactive;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(String connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(String readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(String batchSize) {
        this.batchSize = batchSize;
    }

    public String getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(String numThreads) {
        this.numThreads = numThreads;
    }

    public void setInclude(List<String> include) {
        // Stores a copy of the given list, and a null argument throws.
        this.include = new ArrayList<>(include);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }
}
