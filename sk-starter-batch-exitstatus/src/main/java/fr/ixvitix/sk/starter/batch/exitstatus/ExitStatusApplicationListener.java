/*
 * Records each exit-status event published in the application context and later picks the one that
 * should set the exit code. Events are kept in arrival order, and the highest priority wins, with
 * ties going to the most recently received event.
 */
package fr.ixvitix.sk.starter.batch.exitstatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationListener;

public class ExitStatusApplicationListener implements ApplicationListener<ExitStatusBatchEvent>
{
	private static final Logger LOGGER = LogManager.getLogger();
	/**
	 * Arrival order matters here because the tie-break in getMaxPriorityEvent depends on it.
	 */
	private final List<ExitStatusBatchEvent> events = new ArrayList<>();

	@Override
	public void onApplicationEvent(ExitStatusBatchEvent event) {
        LOGGER.info("Ajout du code retour {} -> {}", event.getExitCode(), event.getMessage());
		events.add(event);
	}
	
	/**
	 * @return l'évènement de plus haute priorité (le dernier reçu en cas d'égalité), ou vide si aucun
	 */
	public Optional<ExitStatusBatchEvent> getMaxPriorityEvent(){
		// The earlier event is kept only on strictly greater priority: for priorities 1, 3, 3 the
		// third event wins. An empty list gives an empty Optional.
		return events.stream().reduce((t1,t2) -> t1.getPriority() > t2.getPriority()?t1:t2);
	}

}
