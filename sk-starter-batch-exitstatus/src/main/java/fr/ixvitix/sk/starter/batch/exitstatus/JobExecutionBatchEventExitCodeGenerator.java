package fr.ixvitix.sk.starter.batch.exitstatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeExceptionMapper;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.autoconfigure.batch.JobExecutionEvent;
import org.springframework.context.ApplicationListener;

/**
 * Cette classe définit la valeur de retour du batch. <br/>
 * Plusieurs façons sont possibles :
 * <ol>
 * <li>Implémenter l'interface {@link ExitCodeGenerator} dans une classe
 * exécutée par Spring Batch pour faire renvoyer un code de sortie spécifique en
 * cas d'erreur provenant d'une étape du batch. <br/>
 * Cela se fait simplement de la façon suivante, en implémentant {@link ExitCodeGenerator} :
 * 
 * <pre>
 * class BusinessExitCodeException implements ExitCodeGenerator {
 *
 *     // ...
 *
 *     public int getExitCode(){
 *         //Return your business project's exit code
 *     }
 * }
 * </pre>
 * </li>
 * 
 * <li>
 * Implémenter l'interface {@link ExitCodeExceptionMapper} dans une classe
 * exécutée par Spring Batch pour faire renvoyer un code de sortie spécifique en
 * cas d'exception qui est propagée jusqu'à {@link org.springframework.boot.SpringApplication#run(String...)}).<br/>
 * Cela se fait simplement de la façon suivante, en
 * implémentant {@link ExitCodeExceptionMapper} :
 * <pre>
 * &#64;Component<br/>
 * class BusinessExitCodeExceptionMapper implements ExitCodeExceptionMapper{
 *
 *     <b>&#64;Override</b><br/>
 *    &rarr; public int getExitCode(Throwable t){
 *  		  // Exception is sent to this class from Spring Boot if needed.
 *  		  return est une exception de validation&nbsp;?ValidationException.getExitCode()
 *  		                                              :BusinessException.getExitCode();
 * 	   }
 * }
 * </pre>
 * 
 * </li>
 *
 * <li>
 * Ou utiliser les {@link org.springframework.context.ApplicationEvent}s pour faire remonter des codes de sortie spécifiques,
 * avec {@link ExitStatusApplicationListener} en stockant les codes de remontée des {@link ExitStatusBatchEvent}.<br/></br> 
 * La classe courante utilise ensuite le code de plus haute priorité trouvé.
 * </li>
 * </ol> 
 * 
 * Le code de retour provenant du listener {@link ExitStatusApplicationListener} est plus important que celui fonctionnellement défini par l'étape de batch via {@link BatchStatus#ordinal()} plus haut.
 */
public class JobExecutionBatchEventExitCodeGenerator
		implements ApplicationListener<JobExecutionEvent>, ExitCodeGenerator, ExitCodeExceptionMapper {
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Code retour en cas de succès du batch Spring.
	 */
	public static final int EXIT_CODE_COMPLETED = 0;
	/** Code retour générique en cas d'erreur.
	 */
	public static final int EXIT_CODE_FAILED = 1;
	/**
	 * Code de sortie : valeur initiale de paramètres invalides.
	 */
	public static final int DEFAULT_EXIT_CODE_INVALID_PARAMETERS = 2;

	/**
	 * Can be changed through setExitCodeInvalidParameter.
	 */
	private int exitCodeInvalidParameter = DEFAULT_EXIT_CODE_INVALID_PARAMETERS;

	/**
	 * Stockage de l'évènement lié à un code retour spécifique.<br/>
	 * Evènement envoyé depuis les étapes du batch si besoin lors d'une erreur ou d'un rejet de message.
	 */
	@Autowired
	protected ExitStatusApplicationListener exitStatusApplicationListener;

	/**
	 * Stockage de chaque job après leur exécution.
	 * Alimenté via {@link JobExecutionEvent}.
	 * Permet de récupérer le statut fonctionnel du job par {@link BatchStatus#ordinal()} : <br/><br/>
	 * - {@link BatchStatus#COMPLETED} : renvoyé sur {@link #EXIT_CODE_COMPLETED} (0) <br/>
	 * - et le reste : {@link #EXIT_CODE_FAILED} (1)
	 */
	private final List<JobExecution> executions = new ArrayList<>();

	/**
	 * Every finished job execution is recorded here, and the list only grows.
	 */
	@Override
	public void onApplicationEvent(JobExecutionEvent event) {
		// Utilisée par #getExitCode() en l'absence d'ExitStatusBatchEvent
		this.executions.add(event.getJobExecution());
	}

	/**
	 * {@inheritDoc}<br/><br/>
	 * 
	 * -- Reçoit la main en plus haute priorité si des {@link ExitStatusBatchEvent}s existent. <br/><br/>
	 * -- Plus basse priorité : traduction du status fonctionnel de la batch sur le code de retour via {@link BatchStatus}.
	 */
	@Override
	public int getExitCode() {

		// 1. Priorité sur les status (renvoyés depuis les étapes du batch et récupérés via le listener)
		Optional<ExitStatusBatchEvent> maxExitEvent = this.exitStatusApplicationListener.getMaxPriorityEvent();
		String message;
		int exitCode;

		// An event's exit code wins even when every job COMPLETED. Job statuses are then ignored.
		if (maxExitEvent.isPresent()) {
			// Traduction dans le bon code retour.
			ExitStatusBatchEvent event = maxExitEvent.get();
			exitCode = event.getExitCode();
			message = event.getMessage();
		} else {
			// 2. Sinon, statut des jobs exécutés
			BatchStatus batchStatus = getExecutionBatchStatus();
			// Any status other than COMPLETED maps to 1, whether it is FAILED, STOPPED or UNKNOWN.
			exitCode = batchStatus.equals(BatchStatus.COMPLETED) ? EXIT_CODE_COMPLETED : EXIT_CODE_FAILED;
			message = batchStatus.toString();
		}

		LOGGER.info("Fin du traitement avec le code retour : {} -> {}", exitCode, message);
		return exitCode;
	}

	/**
	 * {@inheritDoc}<br/><br/>
	 * Renvoie le code de paramètre invalide si la cause de l'exception est une
	 * {@link JobParametersInvalidException}, sinon {@link #EXIT_CODE_FAILED}.
	 */
	@Override
	public int getExitCode(Throwable exception) {
		// Only the direct cause is checked. A JobParametersInvalidException thrown as the
		// exception itself, or nested deeper, gives EXIT_CODE_FAILED. A null cause falls through
		// to EXIT_CODE_FAILED as well.
		Throwable cause = exception.getCause();
		if (cause instanceof JobParametersInvalidException) {
			LOGGER.info("Param\u00e8tre invalide, code retour {} -> {}", exitCodeInvalidParameter, cause.getMessage());
			return exitCodeInvalidParameter;
		}
		LOGGER.info("Code retour {} -> {}", EXIT_CODE_FAILED, exception.getMessage());
		return EXIT_CODE_FAILED;
	}

	/**
	 * Permet d'affecter une autre valeur pour le code de sortie en cas de paramètre invalide (défaut : {@value #DEFAULT_EXIT_CODE_INVALID_PARAMETERS}).
	 * @param exitCodeInvalidParameter valeur du code de sortie (par défaut {@value #DEFAULT_EXIT_CODE_INVALID_PARAMETERS})
	 */
	public void setExitCodeInvalidParameter(int exitCodeInvalidParameter) {
		this.exitCodeInvalidParameter = exitCodeInvalidParameter;
	}

	public int getExitCodeInvalidParameter() {
		return exitCodeInvalidParameter;
	}


	/**
	 * @return le premier statut de job différent de {@link BatchStatus#COMPLETED}, sinon {@link BatchStatus#COMPLETED}.
	 */
	private BatchStatus getExecutionBatchStatus() {
		// COMPLETED is the first BatchStatus constant, so every other status has a greater
		// ordinal. The first such execution in event order is returned; for example STOPPED
		// followed by FAILED gives STOPPED. No executions gives COMPLETED.
		for (JobExecution execution : executions)
			if (execution.getStatus().ordinal() > BatchStatus.COMPLETED.ordinal())
				return execution.getStatus();
		return BatchStatus.COMPLETED;
	}
}
