/*
 * Holds up to four timers for one step: the step itself and its read, process and write timers.
 * Any of them may stay null until set. Each status getter reads the "status" tag of its own timer
 * only, so the four statuses can differ. A getter returns empty when its timer is null or has no
 * such tag.
 */
package fr.ixvitix.sk.starter.batch.metrics.meter;

import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.Timer;

import java.util.Optional;

/**
 * Groups all informations for a step meter : timers for the step itself and all the steps actions (read, process and write).
 */
public class StepMeter {
	private static final String TAG_STATUS = "status";

	/**
	 * Callers must null-check these before reading counts or times.
	 */
	private Timer step;
    private Timer read;
    private Timer process;
    private Timer write;
	
	public StepMeter() {
		super();
	}
	
	public Timer getStep() {
		return step;
	}
	
	public void setStep(Timer step) {
		this.step = step;
	}
	
	public Timer getRead() {
		return read;
	}
	
	public void setRead(Timer read) {
		this.read = read;
	}
	
	public Timer getProcess() {
		return process;
	}
	
	public void setProcess(Timer process) {
		this.process = process;
	}
	
	public Timer getWrite() {
		return write;
	}
	
	public void setWrite(Timer write) {
		this.write = write;
	}
	
	public Optional<String> getStatus() {
		if (step != null) {
			// Returns the first tag keyed "status"; later duplicates are ignored.
			for (Tag tag : step.getId().getTags()) {
				if (TAG_STATUS.equals(tag.getKey())) {
					return Optional.of(tag.getValue());
				}
			}			
		}
		return Optional.empty();
	}
	
	public Optional<String> getReadStatus() {
		if (read != null) {
			for (Tag tag : read.getId().getTags()) {
				if (TAG_STATUS.equals(tag.getKey())) {
					return Optional.of(tag.getValue());
				}
			}			
		}
		return Optional.empty();
	}
	
	public Optional<String> getProcessStatus() {
		if (process != null) {
			for (Tag tag : process.getId().getTags()) {
				if (TAG_STATUS.equals(tag.getKey())) {
					return Optional.of(tag.getValue());
				}
			}			
		}
		return Optional.empty();
	}
	
	public Optional<String> getWriteStatus() {
		if (write != null) {
			for (Tag tag : write.getId().getTags()) {
				if (TAG_STATUS.equals(tag.getKey())) {
					return Optional.of(tag.getValue());
				}
			}			
		}
		return Optional.empty();
	}
}
