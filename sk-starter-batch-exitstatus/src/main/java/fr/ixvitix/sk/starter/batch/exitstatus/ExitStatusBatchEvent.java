package fr.ixvitix.sk.starter.batch.exitstatus;

import org.springframework.context.ApplicationEvent;

/**
 * Permet de renvoyer un code de sortie spécifique avec un  message associé. 
 */
public class ExitStatusBatchEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;
	
	private String message;
	private int exitCode; 
	private int priority;

	/**
	 * The higher priority wins. Any int is accepted, negatives included.
	 */
	public ExitStatusBatchEvent(Object source, int exitCode, String message, int priority) {
		super(source);
		this.exitCode = exitCode;
		this.message = message;
		this.priority = priority;
	}
	
	/**
	 * Default priority is 1: an event built with priority 2 outranks it, one with 0 is outranked,
	 * and between two defaults the later one received wins.
	 */
	public ExitStatusBatchEvent(Object source, int exitCode, String message) {
		this(source, exitCode, message, 1);
	}
	
	/**
	 * @return le message associé au code retour du batch
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * @return le code de sortie du batch
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * @return la priorité choisie sur l'exit code (utilisée en cas de plusieurs codes de sortie)
	 */
	public int getPriority() {
		return priority;
	}

}
