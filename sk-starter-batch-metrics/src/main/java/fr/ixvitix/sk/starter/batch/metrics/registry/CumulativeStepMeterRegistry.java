/*
 * A push registry whose meter factories switch on the configured counting mode. CUMULATIVE creates
 * Micrometer's cumulative meter types, whose published values keep growing. Any other mode creates
 * step types, which publish only what was recorded during the last completed step. Gauges, long
 * task timers and custom meters are the same in both modes. Timers and distribution summaries get
 * a histogram expiry equal to the step and have histogram gauges registered. Publishing and the
 * base time unit are left to subclasses.
 */
package fr.ixvitix.sk.starter.batch.metrics.registry;

import io.micrometer.core.instrument.Clock;
import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.DistributionSummary;
import io.micrometer.core.instrument.FunctionCounter;
import io.micrometer.core.instrument.FunctionTimer;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.LongTaskTimer;
import io.micrometer.core.instrument.Measurement;
import io.micrometer.core.instrument.Meter;
import io.micrometer.core.instrument.Timer;
import io.micrometer.core.instrument.cumulative.CumulativeCounter;
import io.micrometer.core.instrument.cumulative.CumulativeDistributionSummary;
import io.micrometer.core.instrument.cumulative.CumulativeFunctionCounter;
import io.micrometer.core.instrument.cumulative.CumulativeFunctionTimer;
import io.micrometer.core.instrument.cumulative.CumulativeTimer;
import io.micrometer.core.instrument.distribution.DistributionStatisticConfig;
import io.micrometer.core.instrument.distribution.HistogramGauges;
import io.micrometer.core.instrument.distribution.pause.PauseDetector;
import io.micrometer.core.instrument.internal.DefaultGauge;
import io.micrometer.core.instrument.internal.DefaultLongTaskTimer;
import io.micrometer.core.instrument.internal.DefaultMeter;
import io.micrometer.core.instrument.push.PushMeterRegistry;
import io.micrometer.core.instrument.simple.CountingMode;
import io.micrometer.core.instrument.step.StepCounter;
import io.micrometer.core.instrument.step.StepDistributionSummary;
import io.micrometer.core.instrument.step.StepFunctionCounter;
import io.micrometer.core.instrument.step.StepFunctionTimer;
import io.micrometer.core.instrument.step.StepTimer;

import java.util.concurrent.TimeUnit;
import java.util.function.ToDoubleFunction;
import java.util.function.ToLongFunction;

/**
 * Registre publié périodiquement dont les compteurs sont cumulatifs ou remis à zéro à chaque pas, selon
 * {@link CumulativeStepMeterRegistryConfig#mode()}.
 */
public abstract class CumulativeStepMeterRegistry extends PushMeterRegistry {

	/**
	 * The same object the parent receives as its push config. It is kept here because mode and
	 * step are read at each meter creation.
	 */
	private final CumulativeStepMeterRegistryConfig config;

	protected CumulativeStepMeterRegistry(CumulativeStepMeterRegistryConfig config, Clock clock) {
		super(config, clock);
		this.config = config;
	}

	/**
	 * Read again at each creation, so the kind of a meter depends on the mode returned when that
	 * meter is first registered.
	 */
	private boolean cumulative() {
		return config.mode() == CountingMode.CUMULATIVE;
	}

	/**
	 * The step length in milliseconds, which is each step meter's window; a one-minute step gives
	 * 60000.
	 */
	private long stepMillis() {
		return config.step().toMillis();
	}

	@Override
	protected <T> Gauge newGauge(Meter.Id id, T obj, ToDoubleFunction<T> valueFunction) {
		return new DefaultGauge<>(id, obj, valueFunction);
	}

	@Override
	protected Counter newCounter(Meter.Id id) {
		// A step counter publishes the count of the last completed step, so 5 increments in one
		// step are published as 5 and then as 0 if the next step is empty. A cumulative counter
		// would publish 5 both times.
		return cumulative() ? new CumulativeCounter(id) : new StepCounter(id, clock, stepMillis());
	}

	@Override
	protected Timer newTimer(Meter.Id id, DistributionStatisticConfig distributionStatisticConfig, PauseDetector pauseDetector) {
		// The step expiry is a fallback: merge keeps each value the caller already set and takes
		// the rest from the builder's config.
		DistributionStatisticConfig merged = distributionStatisticConfig
				.merge(DistributionStatisticConfig.builder().expiry(config.step()).build());
		Timer timer = cumulative()
				? new CumulativeTimer(id, clock, merged, pauseDetector, getBaseTimeUnit(), false)
				: new StepTimer(id, clock, merged, pauseDetector, getBaseTimeUnit(), stepMillis(), false);
		// Registers gauges for the timer's histogram buckets and percentiles, so they are
		// published like any other meter.
		HistogramGauges.registerWithCommonFormat(timer, this);
		return timer;
	}

	@Override
	protected DistributionSummary newDistributionSummary(Meter.Id id, DistributionStatisticConfig distributionStatisticConfig, double scale) {
		DistributionStatisticConfig merged = distributionStatisticConfig
				.merge(DistributionStatisticConfig.builder().expiry(config.step()).build());
		// Same mode choice and expiry fallback as for timers. The scale factor multiplies each
		// recorded amount before it is stored.
		DistributionSummary summary = cumulative()
				? new CumulativeDistributionSummary(id, clock, merged, scale, false)
				: new StepDistributionSummary(id, clock, merged, scale, stepMillis(), false);
		HistogramGauges.registerWithCommonFormat(summary, this);
		return summary;
	}

	@Override
	protected LongTaskTimer newLongTaskTimer(Meter.Id id, DistributionStatisticConfig distributionStatisticConfig) {
		// A long task timer measures tasks still running and is not built on a step, so one kind
		// serves both modes.
		return new DefaultLongTaskTimer(id, clock, getBaseTimeUnit(), distributionStatisticConfig, false);
	}

	@Override
	protected Meter newMeter(Meter.Id id, Meter.Type type, Iterable<Measurement> measurements) {
		return new DefaultMeter(id, type, measurements);
	}

	@Override
	protected <T> FunctionTimer newFunctionTimer(Meter.Id id, T obj, ToLongFunction<T> countFunction,
			ToDoubleFunction<T> totalTimeFunction, TimeUnit totalTimeFunctionUnit) {
		// Function meters sample obj through the given functions. The step variants publish the
		// change since the previous step, while the cumulative ones publish the sampled totals as
		// they are.
		return cumulative()
				? new CumulativeFunctionTimer<>(id, obj, countFunction, totalTimeFunction, totalTimeFunctionUnit, getBaseTimeUnit())
				: new StepFunctionTimer<>(id, clock, stepMillis(), obj, countFunction, totalTimeFunction, totalTimeFunctionUnit, getBaseTimeUnit());
	}

	@Override
	protected <T> FunctionCounter newFunctionCounter(Meter.Id id, T obj, ToDoubleFunction<T> countFunction) {
		return cumulative()
				? new CumulativeFunctionCounter<>(id, obj, countFunction)
				: new StepFunctionCounter<>(id, clock, stepMillis(), obj, countFunction);
	}

	@Override
	protected DistributionStatisticConfig defaultHistogramConfig() {
		// Here the merge is the other way round: the step expiry takes precedence and DEFAULT
		// fills the remaining fields of the registry's base histogram settings.
		return DistributionStatisticConfig.builder().expiry(config.step()).build().merge(DistributionStatisticConfig.DEFAULT);
	}
}
