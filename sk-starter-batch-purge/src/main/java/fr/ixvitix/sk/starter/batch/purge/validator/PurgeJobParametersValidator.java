/*
 * Rejects a purge launch unless nbDaysToKeep, tablePrefix, jobsToRemove and launchDate are all
 * present as string parameters. It then checks that nbDaysToKeep parses as an int and that
 * launchDate has the dd/MM/yyyy shape the tasklet parses.
 */
package fr.ixvitix.sk.starter.batch.purge.validator;

import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.JobParametersValidator;

/**
 * Validation des parametres en entree du job de purge spring batch.
 */
public class PurgeJobParametersValidator implements JobParametersValidator {
    
	private static String[] parameters = {"nbDaysToKeep", "tablePrefix", "jobsToRemove", "launchDate"};
	
    
	public void validate(JobParameters pParameters) throws JobParametersInvalidException {
       
    	for ( String parameter : parameters) {
	        // The first absent name found stops the check, and the message lists every parameter
	        // that was supplied.
	        if(pParameters.getString(parameter) == null) {
	            throw new JobParametersInvalidException("Un parametre est absent : " + parameter +" , les parametres fournis sont:" + pParameters);
	        }
    	}
        
        String nbDaysToKeep = pParameters.getString("nbDaysToKeep");
        try {
			// Only the parse matters: "-5" passes, and in the tasklet it moves the cutoff five
			// days after the launch date.
			Integer.parseInt(nbDaysToKeep);
		} catch(NumberFormatException e) {
			throw new JobParametersInvalidException("Parametre nbDaysToKeep invalide:" + nbDaysToKeep);
		}
        
        String launchDate = pParameters.getString("launchDate");
        // The regex requires two-digit days 01-31, two-digit months 01-12 and a four-digit year,
        // so a day written without its leading zero is rejected.
        if (! launchDate.matches("^(0[1-9]|[12][0-9]|3[01])/(0[1-9]|1[012])/\\d{4}$")) {
        	throw new JobParametersInvalidException("La date de lancement est invalide elle doit \u00eatre au format : dd/MM/yyyy:" + launchDate);
        }
        
    }

}
