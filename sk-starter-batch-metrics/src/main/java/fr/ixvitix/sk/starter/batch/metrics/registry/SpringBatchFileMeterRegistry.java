package fr.ixvitix.sk.starter.batch.metrics.registry;

import fr.ixvitix.sk.starter.batch.metrics.meter.JobMeter;
import fr.ixvitix.sk.starter.batch.metrics.meter.StepMeter;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.LongTaskTimer;
import io.micrometer.core.instrument.Meter;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.Timer;
import io.micrometer.core.instrument.config.MeterFilter;
import io.micrometer.core.instrument.config.MeterFilterReply;
import io.micrometer.core.instrument.config.NamingConvention;
import io.micrometer.core.instrument.distribution.HistogramSnapshot;
import io.micrometer.core.instrument.util.NamedThreadFactory;

import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registry to write meters to a file, grouping spring-batch metrics by job.
 */
public class SpringBatchFileMeterRegistry extends CumulativeStepMeterRegistry {

	// The logger
	private static final Logger LOGGER = LogManager.getLogger();
	
	// Constants to separate tags
	private static final String ID_TAG_SEPARATOR = ",";
	
	// Constants to separate all informations of a meter
	private static final String METER_VALUE_SEPARATOR = ",";
	
	// Constants for format
	private static final String FORMAT_TIME = "%.9f";
	
	// Spring-batch tags
	private static final String JOB_NAME_TAG = "job.name";
	private static final String STEP_NAME_TAG = "step.name";
	private static final String NAME_TAG = "name";
	
	private final SpringBatchFileMeterRegistryConfig config;
	private final TimeUnit baseTimeUnit;
	private final String formatTimeWithUnit;

	/**
	 * Constructor with parameters.
	 * 
	 * @param config Config of the registy.
	 * @param clock Clock.
	 * @param threadFactory Factory for threads.
	 * @param baseTimeUnit base time unit for time value.
	 */
	private SpringBatchFileMeterRegistry(SpringBatchFileMeterRegistryConfig config, Clock clock, ThreadFactory threadFactory, TimeUnit baseTimeUnit) {
		super(config, clock);
		this.config = config;
		this.baseTimeUnit = baseTimeUnit;
		// A null include list disables filtering. An empty list denies every meter, because
		// anyMatch on an empty stream is false.
		final List<String> acceptedMetrics = config.getInclude();
		// With SECONDS the format is "%.9fs", so 1.5 prints as "1.500000000s". The number is
		// always in the registry's base unit.
		this.formatTimeWithUnit = FORMAT_TIME + getTimeUnitPrintableValue(baseTimeUnit);

		config().namingConvention(NamingConvention.dot)
			    .meterFilter(new MeterFilter() {
			        @Override
			        public MeterFilterReply accept(Meter.Id id) {
			            // NEUTRAL leaves the decision to other filters. It does not force
			            // acceptance.
			            if(acceptedMetrics == null) return MeterFilterReply.NEUTRAL;
			            // Substring match, not prefix: an entry "batch" accepts "spring.batch.job"
			            // and any other name containing it.
			            if(acceptedMetrics.stream().anyMatch(id.getName()::contains)) return MeterFilterReply.ACCEPT;
			            return MeterFilterReply.DENY; 
			        }
			    });
		
		// Called last, after every final field is set, because the publishing thread calls
		// publish(), which reads config and formatTimeWithUnit.
		start(threadFactory);
	}
	
	/**
	 * @param unit the time unit to write
	 * @return Abbreviation version of the time unit
	 */
	private String getTimeUnitPrintableValue(TimeUnit unit) {
		// All seven TimeUnit constants are mapped, so the default branch only lowercases an enum
		// name that has no mapping here.
		String s;
		switch (unit) {
		case SECONDS:
			s = "s";
			break;
		case MILLISECONDS:
			s = "ms";
			break;
		case MICROSECONDS:
			s = "us";
			break;
		case NANOSECONDS:
			s = "ns";
			break;
		case DAYS:
			s = "d";
			break;
		case HOURS:
			s = "h";
			break;
		case MINUTES:
			s = "m";
			break;
		default:
			s = unit.toString().toLowerCase();
		}
		return s;
	}
	
	@Override
	protected void publish() {
		// When disabled, the file is not opened at all, so an existing file is left untouched.
		if (config.enabled()) {
			
			// Get the file and etablish writer
			String fileName = config.getFileName();
			// With append false the file is truncated on every publish and holds only the latest
			// snapshot. With append true, blocks pile up, each under its own time header.
			try (FileWriter fileWriter = new FileWriter(fileName, this.config.isAppend())) {
				
				// The date time at the begining of the writing of measures
				String dateTime = LocalDateTime.now().toString();
				fileWriter.append("time : " + dateTime + "\n\n");
				
				// Seperate sping-batch meaures from others
				Map<Boolean, List<Meter>> meters = getMeters()
						.stream()
						.collect(Collectors.partitioningBy(m -> m.getId().getName().startsWith("spring.batch")));
				
				// Build the sring with all spring-batch informations
				appendSBmetrics(meters.get(true), fileWriter);
				
				// Build the sring with all other measures
				appendOthermetrics(meters.get(false), fileWriter);
				
				// Write in the file
				fileWriter.flush();
			} catch (IOException e) {
				// Logged and not rethrown. Anything already appended before the failure may remain
				// in the file.
				LOGGER.error("Erreur lors de l'écriture des métriques dans le fichier {}", fileName, e);
			}
		}
	}
	
	/**
	 * Build the string with spring batch meters.
	 * 
	 * @param sbMetrics The spring batch meters sent in the publish method.
	 * @param fileWriter The fileWriter in use for the publish method.
	 * @throws IOException
	 */
	void appendSBmetrics(List<Meter> sbMetrics, FileWriter fileWriter) throws IOException {
		
		// Prepare meters
		Map<String, JobMeter> jobMeters = new HashMap<String, JobMeter>();
		
		// The casts depend on the meter name. A meter with one of these names but another type
		// throws ClassCastException.
		sbMetrics
			.stream()
			.forEach(m -> {
				switch (m.getId().getName()) {
					case "spring.batch.job":
						handleJobTimer(jobMeters, (Timer) m);
						break;
					case "spring.batch.job.active":
						handleActiveJobTimer(jobMeters, (LongTaskTimer) m);
						break;
					case "spring.batch.step":
						handleStepTimer(jobMeters, (Timer) m);
						break;
					case "spring.batch.item.read":
						handleReadTimer(jobMeters, (Timer) m);
						break;
					case "spring.batch.item.process":
						handleProcessTimer(jobMeters, (Timer) m);
						break;
					case "spring.batch.chunk.write":
						handleWriteTimer(jobMeters, (Timer) m);
						break;
					default:
						break;
				}
			});
		
		// Write content of measures in the fileWriter
		for (Map.Entry<String, JobMeter> jobMeter : jobMeters.entrySet()) {
			fileWriter.append(jobMeterToString(jobMeter.getValue()));
		}
		// Blank line between the Spring Batch section and the other meters.
		fileWriter.append("\n");
	}
	
	private void handleJobTimer(Map<String, JobMeter> jobMeters, Timer job) {
		// Job timers carry the job under the "name" tag, while step-level meters carry it under
		// "job.name". A missing tag gives a null key, and HashMap accepts a null key.
		String jobName = getTag(job, NAME_TAG);
		if (!jobMeters.containsKey(jobName)) {
			jobMeters.put(jobName, new JobMeter(jobName));
		}
		jobMeters.get(jobName).setTimer(job);
	}
	
	private void handleActiveJobTimer(Map<String, JobMeter> jobMeters, LongTaskTimer activeJob) {
		String activeJobName = getTag(activeJob, NAME_TAG);
		if (!jobMeters.containsKey(activeJobName)) {
			jobMeters.put(activeJobName, new JobMeter(activeJobName));
		}
		jobMeters.get(activeJobName).setActiveTimer(activeJob);
	}
	
	private void handleStepTimer(Map<String, JobMeter> jobMeters, Timer step) {
		// For the step timer the step comes from "name", but read, process and write meters carry
		// it under "step.name".
		String stepJobName = getTag(step, JOB_NAME_TAG);
		String stepName = getTag(step, NAME_TAG);
		if (!jobMeters.containsKey(stepJobName)) {
			jobMeters.put(stepJobName, new JobMeter(stepJobName));
		}
		jobMeters.get(stepJobName).createIfNecessaryAndGetStep(stepName).setStep(step);
	}
	
	private void handleReadTimer(Map<String, JobMeter> jobMeters, Timer read) {
		String readJobName = getTag(read, JOB_NAME_TAG);
		String readStepName = getTag(read, STEP_NAME_TAG);
		if (!jobMeters.containsKey(readJobName)) {
			jobMeters.put(readJobName, new JobMeter(readJobName));
		}
		jobMeters.get(readJobName).createIfNecessaryAndGetStep(readStepName).setRead(read);
	}
	
	private void handleProcessTimer(Map<String, JobMeter> jobMeters, Timer process) {
		String processJobName = getTag(process, JOB_NAME_TAG);
		String processStepName = getTag(process, STEP_NAME_TAG);
		if (!jobMeters.containsKey(processJobName)) {
			jobMeters.put(processJobName, new JobMeter(processJobName));
		}
		jobMeters.get(processJobName).createIfNecessaryAndGetStep(processStepName).setProcess(process);
	}
	
	private void handleWriteTimer(Map<String, JobMeter> jobMeters, Timer write) {
		String writeJobName = getTag(write, JOB_NAME_TAG);
		String writeStepName = getTag(write, STEP_NAME_TAG);
		if (!jobMeters.containsKey(writeJobName)) {
			jobMeters.put(writeJobName, new JobMeter(writeJobName));
		}
		jobMeters.get(writeJobName).createIfNecessaryAndGetStep(writeStepName).setWrite(write);
	}
	
	private String jobMeterToString(JobMeter jobMeter) {
		StringBuilder sb = new StringBuilder();
		sb.append("Job : " + jobMeter.getName() + "\n");
		final LongTaskTimer activeTimer = jobMeter.getActiveTimer();
		if (activeTimer != null) {
			// True as soon as at least one execution is still running.
			sb.append("Currently active : " + String.valueOf(activeTimer.activeTasks() > 0) + "\n");
			// Duration of the currently running tasks, in the base time unit.
			sb.append("Duration : " + String.format(formatTimeWithUnit, activeTimer.duration(getBaseTimeUnit())) + "\n");			
		}
		
		final Optional<String> status = jobMeter.getStatus();
		if (status.isPresent()) {
			sb.append("Status : " + status.get() + "\n");
		}
		
		for (Map.Entry<String, StepMeter> entryStep : jobMeter.getSteps().entrySet()) {
			sb.append(" -> Step " + entryStep.getKey() + "\n");
			sb.append(stepMeterToString(entryStep.getValue()));
		}
		
		return sb.toString();
	}
	
	private String stepMeterToString(StepMeter stepMeter) {

		final String totTime = " , total time : ";
		final String maxTime = " , max time : ";
		final String meanTime = " , mean time : ";
		final String statusStr = " , status : ";
		
		StringBuilder sb = new StringBuilder();
		final Timer step = stepMeter.getStep();
		final Timer read = stepMeter.getRead();
		final Timer process = stepMeter.getProcess();
		final Timer write = stepMeter.getWrite();
		
		// Each line is written only if its timer was seen. Status is added only when the meter
		// provides one.
		if (step != null) {
			sb.append("      Step count : " + step.count());
			sb.append(totTime + String.format(formatTimeWithUnit, step.totalTime(getBaseTimeUnit())));
			sb.append(maxTime + String.format(formatTimeWithUnit, step.max(getBaseTimeUnit())));
			sb.append(meanTime + String.format(formatTimeWithUnit, step.mean(getBaseTimeUnit())));
			Optional<String> status = stepMeter.getStatus();
			if (status.isPresent()) {
				sb.append(statusStr + status.get());
			}
			sb.append("\n");
		}

		if (read != null) {
			sb.append("      Read count : " + read.count());
			sb.append(totTime + String.format(formatTimeWithUnit, read.totalTime(getBaseTimeUnit())));
			sb.append(maxTime + String.format(formatTimeWithUnit, read.max(getBaseTimeUnit())));
			sb.append(meanTime + String.format(formatTimeWithUnit, read.mean(getBaseTimeUnit())));
			Optional<String> status = stepMeter.getReadStatus();
			if (status.isPresent()) {
				sb.append(statusStr + status.get());
			}
			sb.append("\n");
		}

		if (process != null) {
			sb.append("      Process count : " + process.count());
			sb.append(totTime + String.format(formatTimeWithUnit, process.totalTime(getBaseTimeUnit())));
			sb.append(maxTime + String.format(formatTimeWithUnit, process.max(getBaseTimeUnit())));
			sb.append(meanTime + String.format(formatTimeWithUnit, process.mean(getBaseTimeUnit())));
			Optional<String> status = stepMeter.getProcessStatus();
			if (status.isPresent()) {
				sb.append(statusStr + status.get());
			}
			sb.append("\n");
		}

		if (write != null) {
			sb.append("      Write count : " + write.count());
			sb.append(totTime + String.format(formatTimeWithUnit, write.totalTime(getBaseTimeUnit())));
			sb.append(maxTime + String.format(formatTimeWithUnit, write.max(getBaseTimeUnit())));
			sb.append(meanTime + String.format(formatTimeWithUnit, write.mean(getBaseTimeUnit())));
			Optional<String> status = stepMeter.getWriteStatus();
			if (status.isPresent()) {
				sb.append(statusStr + status.get());
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Build the string with other measures.
	 * 
	 * @param metrics The meters other than spring batch ones.
	 * @param fileWriter The fileWriter in use for the publish method.
	 * @throws IOException If a problem occured whith the fileWriter.
	 */
	void appendOthermetrics(List<Meter> metrics, FileWriter fileWriter) throws IOException {
		
		// Write meters sorted by type
		metrics
				.stream()
				.sorted((m1, m2) -> {
					// Orders by Meter.Type declaration order, then by name, so meters of one type
					// stay together.
					int typeComp = m1.getId().getType().compareTo(m2.getId().getType());
					if (typeComp == 0) {
						return m1.getId().getName().compareTo(m2.getId().getName());
					}
					return typeComp;
				})
				.forEach(m -> m.use(
					gauge -> appendLine(fileWriter, m, String.valueOf(gauge.value())),
					counter -> {
						final double count = counter.count();
						// Unless inactive meters are requested, a meter whose count is exactly
						// zero is skipped.
						if (!this.config.isWriteInactive() && count == 0) {
							return;
						}
						appendLine(fileWriter, m, String.valueOf(count));					
					},		
					timer -> {
						final HistogramSnapshot snapshot = timer.takeSnapshot();
						if (!this.config.isWriteInactive() && snapshot.count() == 0) {
							return;
						}
						appendLine(fileWriter, m, histogramSnapshotToString(snapshot));
					},		
					summary -> {
						final HistogramSnapshot snapshot = summary.takeSnapshot();
						if (!this.config.isWriteInactive() && snapshot.count() == 0) {
							return;
						}
						appendLine(fileWriter, m, histogramSnapshotToString(snapshot));
					},
					longTaskTimer -> {
						final int activeTasks = longTaskTimer.activeTasks();
						if (!this.config.isWriteInactive() && activeTasks == 0) {
							return;
						}
						appendLine(fileWriter, m, String.valueOf(activeTasks));
					},
					timeGauge -> {
						final double value = timeGauge.value(this.getBaseTimeUnit());
						if (!this.config.isWriteInactive() && value == 0) {
							return;
						}
						appendLine(fileWriter, m, String.valueOf(value));
					},
					counter -> {
						final double count = counter.count();
						if (!this.config.isWriteInactive() && count == 0) {
							return;
						}
						appendLine(fileWriter, m, String.valueOf(count));	
					},
					timer -> {
						final double count = timer.count();
						if (!this.config.isWriteInactive() && count == 0) {
							return;
						}
						appendLine(fileWriter, m, String.valueOf(count));	
					},
					meter -> appendLine(fileWriter, m, printMeter(meter))
				));
	}
	
	/**
	 * Example in seconds: "count=3, total=1.500000000s, mean=0.500000000s, max=0.700000000s".
	 */
	private String histogramSnapshotToString(HistogramSnapshot snapshot) {
        StringBuilder buf = new StringBuilder();
        buf.append("count=");
        buf.append(String.valueOf(snapshot.count()));
        buf.append(", total=");
        buf.append(String.format(formatTimeWithUnit, snapshot.total(this.getBaseTimeUnit())));
        buf.append(", mean=");
        buf.append(String.format(formatTimeWithUnit, snapshot.mean(this.getBaseTimeUnit())));
        buf.append(", max=");
        buf.append(String.format(formatTimeWithUnit, snapshot.max(this.getBaseTimeUnit())));
        // Percentiles and bucket counts are empty unless the meter was configured for them, so
        // they are omitted then.
        if (snapshot.percentileValues().length > 0) {
            buf.append(", percentileValues=");
            buf.append(Arrays.toString(snapshot.percentileValues()));
        }
        if (snapshot.histogramCounts().length > 0) {
            buf.append(", histogramCounts=");
            buf.append(Arrays.toString(snapshot.histogramCounts()));
        }
        return buf.toString();
	}
	
	/**
	 * Append strings with gather informations in the file writer.
	 * 
	 * @param fileWriter The file writer in use for the publish method.
	 * @param meter The meter to be written.
	 * @param value The value ot the meter. Format depends on the type of the meter.
	 */
	void appendLine(FileWriter fileWriter, Meter meter, String value) {
		Meter.Id meterId = meter.getId();
		try {
			fileWriter.append("Metric : " + getConventionName(meterId));
			fileWriter.append("\n");
			fileWriter.append("description : " + meterId.getDescription());
			fileWriter.append("\n");
			fileWriter.append("tags : " + printTags(meter));
			fileWriter.append("\n");
			fileWriter.append("value : " + value);
			fileWriter.append("\n");
			fileWriter.append("\n");
		} catch (IOException e) {
			LOGGER.error("Erreur lors de l'écriture des métriques", e);
		}
	}

	/**
	 * Prepare a string with the measurements of a meter.
	 * 
	 * @param meter Meter to display.
	 * @return A string with splited information.
	 */
	String printMeter(Meter meter) {
		// One entry per measurement, e.g. "count=2.0, total=0.5".
		return StreamSupport.stream(meter.measure().spliterator(), false)
				.map(ms -> {
					String msLine = ms.getStatistic().getTagValueRepresentation() + "=";
					return msLine + ms.getValue();
				})
				.collect(Collectors.joining(", "));
	}
	
	/**
	 * Prepare tags of a meter with a string for the whole tags.
	 * 
	 * @param meter Meters to find tags.
	 * @return The string with all tags.
	 */
	String printTags(Meter meter) {
		// Tags go through the naming convention and are joined with "," without spaces, e.g.
		// "job.name=import,status=COMPLETED".
		return getConventionTags(meter.getId())
				.stream()
				.map(t -> t.getKey() + "=" + t.getValue())
				.collect(Collectors.joining(ID_TAG_SEPARATOR));
	}
	
	private String getTag(Meter meter, String tagName) {
		// Returns the first tag with that key, or null when the meter has none.
		String tagValue = null;
		for (Tag tag : meter.getId().getTags()) {
			if (tag.getKey().equals(tagName)) {
				tagValue = tag.getValue();
				break;
			}
		}
		return tagValue;
	}
	

	@Override
	protected TimeUnit getBaseTimeUnit() {
		return this.baseTimeUnit;
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builder for the meter registry.
	 */
	public static class Builder {

		/**
		 * Defaults: DEFAULT config, system clock, a named publisher thread, and values in seconds.
		 */
		private SpringBatchFileMeterRegistryConfig config = SpringBatchFileMeterRegistryConfig.DEFAULT;
		private Clock clock = Clock.SYSTEM;
		private ThreadFactory threadFactory = new NamedThreadFactory("file-metrics-publisher");
		private TimeUnit baseTimeUnit = TimeUnit.SECONDS;

		/**
		 * Use this clock when interacting with time.
		 *
		 * @param clock Clock for meters.
		 * @return The base builder with this clock.
		 */
		public Builder clock(Clock clock) {
			this.clock = clock;
			return this;
		}

		/**
		 * Use this thread factory for the publishing thread.
		 *
		 * @param threadFactory Factrory to create a new dedicated thread to the file registry.
		 * @return The base builder with this factory.
		 */
		public Builder threadFactory(ThreadFactory threadFactory) {
			this.threadFactory = threadFactory;
			return this;
		}

		/**
		 * Use base time unit.
		 *
		 * @param baseTimeUnit Unit used in meters.
		 * @return The base builder with this base time unit.
		 */
		public Builder baseTimeUnit(TimeUnit baseTimeUnit) {
			this.baseTimeUnit = baseTimeUnit;
			return this;
		}

		/**
		 * Set configuration of the registry builded.
		 * @param fileMeterRegistryConfig Configuration of the meter registry.
		 * @return The base builder with this new configuration.
		 */
		public Builder fileRegistryConfig(SpringBatchFileMeterRegistryConfig fileMeterRegistryConfig) {
			this.config = fileMeterRegistryConfig;
			return this;
		}

		/**
		 * @return The registry builded.
		 */
		public SpringBatchFileMeterRegistry build() {
			return new SpringBatchFileMeterRegistry(config, clock, threadFactory, baseTimeUnit);
		}
	}
}
