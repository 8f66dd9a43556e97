/*
 * Decides whether a listener exception is a poison pill, a failure that retrying cannot fix. A
 * mutable list of exception types drives one classifier, which is rebuilt after each add or
 * remove. The same list can be registered with a FailedRecordProcessor as not retryable. Two fixed
 * classifiers separately recognise deserialization failures that are not caused by the network.
 */
package fr.ixvitix.sk.starter.kafka;

import java.net.ConnectException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.classify.BinaryExceptionClassifier;
import org.springframework.kafka.listener.FailedRecordProcessor;
import org.springframework.kafka.support.serializer.DeserializationException;

/**
 * Classe permettant la gestion d'éventuels messages KAFKA induisant une
 * exception fatale au moment du traitement (désérialisation, données incorrectes...)
 * -> ces exceptions sont déclarées non rejouables auprès du FailedRecordProcessor
 *
 */
public class PoisonPillsExceptionHandler {

	private final List<Class<? extends Exception>> poisonPills;
	private final BinaryExceptionClassifier poisonPillsClassifier;
	private final BinaryExceptionClassifier deserializationClassifier;
	private final BinaryExceptionClassifier deserializationPoisonPillsClassifier;

	public PoisonPillsExceptionHandler(List<Class<? extends Exception>> poisonPills) {
		// The caller's list is stored and later mutated as is, so it must be modifiable; with an
		// immutable list, addPoisonPills throws UnsupportedOperationException.
		this.poisonPills = poisonPills;

		Collection<Class<? extends Throwable>> throwableClasses = poisonPills.stream().collect(Collectors.toList());
		this.poisonPillsClassifier = new BinaryExceptionClassifier(throwableClasses, true);
		// Causes are walked, so a listed type wrapped in another exception still classifies as
		// true, and anything unlisted gives false.
		this.poisonPillsClassifier.setTraverseCauses(true);

		this.deserializationClassifier = new BinaryExceptionClassifier(
				Arrays.asList(DeserializationException.class), true);
		this.deserializationClassifier.setTraverseCauses(true);
		// Les erreurs réseau ne sont pas considérées comme des messages empoisonnés
		this.deserializationPoisonPillsClassifier = new BinaryExceptionClassifier(
				Arrays.asList(ConnectException.class, SocketException.class), false);
		// The default is true and the two network types give false, so a SocketException anywhere
		// in the cause chain makes this classifier return false.
		this.deserializationPoisonPillsClassifier.setTraverseCauses(true);
	}

	@SafeVarargs
	public final void addPoisonPills(Class<? extends Exception>... poisonPills) {
		Arrays.stream(poisonPills).forEach(this.poisonPills::add);
		updatePoisonPillsClassifier();
	}

	@SafeVarargs
	public final void removePoisonPills(Class<? extends Exception>... poisonPills) {
		// List.remove drops one occurrence only: a type added twice and removed once stays listed
		// and is still a poison pill.
		Arrays.stream(poisonPills).forEach(this.poisonPills::remove);
		updatePoisonPillsClassifier();
	}

	/** Le classifieur suit la liste des poison pills, après chaque ajout ou retrait */
	private void updatePoisonPillsClassifier() {
		Map<Class<? extends Throwable>, Boolean> typeMap = new HashMap<>();
		this.poisonPills.forEach(poisonPill -> typeMap.put(poisonPill, true));
		this.poisonPillsClassifier.setTypeMap(typeMap);
	}

	/**
	 * Registers only the types listed at this moment; types added later reach the processor only
	 * if this is called again.
	 */
	public void addPoisonPills(FailedRecordProcessor processor) {
		Objects.requireNonNull(processor);
		this.poisonPills
				.forEach(poisonPill -> processor.addNotRetryableExceptions(poisonPill));
	}

	public List<Class<? extends Exception>> getPoisonPills() {
		// The live list is returned, so changing it directly skips updatePoisonPillsClassifier and
		// isPoisonPill keeps the old types until the next add or remove.
		return poisonPills;
	}

	public boolean isPoisonPill(Exception exception) {
		return this.poisonPillsClassifier.classify(exception);
	}

	public boolean isDeserializationPoisonPill(Exception exception){
		// Example: a DeserializationException caused by a ConnectException gives true, then false,
		// so the result is false.
		return this.deserializationClassifier.classify(exception) &&
				this.deserializationPoisonPillsClassifier.classify(exception);
	}
}
