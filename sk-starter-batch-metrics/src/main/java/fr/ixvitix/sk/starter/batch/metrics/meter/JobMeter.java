/*
 * Holds the meters gathered for one job: a completion timer, a long-task timer for runs in
 * progress, and step meters looked up by step name. Steps are added on demand, so timers for one
 * step can arrive in any order. The job status is not stored; it is read back from the completion
 * timer's tags.
 */
package fr.ixvitix.sk.starter.batch.metrics.meter;

import io.micrometer.core.instrument.LongTaskTimer;
import io.micrometer.core.instrument.Tag;
import io.micrometer.core.instrument.Timer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Groups all informations for a job meter : timers for the job itself and all the steps of the job.
 */
public class JobMeter {

	private static final String TAG_STATUS = "status";
	
	private String name;
    private Timer timer;
    private LongTaskTimer activeTimer;
    /**
     * Keyed by step name; a HashMap, so the steps are printed in no defined order.
     */
    private Map<String, StepMeter> steps;
	
	public JobMeter(String name) {
		this.name = name;
		this.steps = new HashMap<String, StepMeter>();
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Timer getTimer() {
		return timer;
	}
	
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	
	public LongTaskTimer getActiveTimer() {
		return activeTimer;
	}
	
	public void setActiveTimer(LongTaskTimer activeTimer) {
		this.activeTimer = activeTimer;
	}
	
	public Map<String, StepMeter> getSteps() {
		return steps;
	}
	
	public StepMeter addStep(String name) {
		StepMeter step = new StepMeter();
		// put replaces any StepMeter already stored under this name and drops its timers;
		// createIfNecessaryAndGetStep avoids that by checking first.
		steps.put(name, step);
		return step;
	}
	
	/**
	 * Repeated calls with one name return the same instance, so the step, read, process and write
	 * timers end up together.
	 */
	public StepMeter createIfNecessaryAndGetStep(String name) {
		StepMeter step;
		if (steps.containsKey(name)) {
			step = steps.get(name);
		} else {
			step = addStep(name);
		}
		return step;
	}
	
	/**
	 * Empty when no timer is set yet or its id has no "status" tag; otherwise the first such tag's
	 * value.
	 */
	public Optional<String> getStatus() {
		if (timer != null) {
			for (Tag tag : timer.getId().getTags()) {
				if (TAG_STATUS.equals(tag.getKey())) {
					return Optional.of(tag.getValue());
				}
			}			
		}
		return Optional.empty();
	}
}
