package fr.ixvitix.sk.starter.actuator.pat.sfr;

import com.cnam.pat.pat.SFR.SFRResponse;

import java.util.List;

import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;
import org.springframework.util.StringUtils;

/**
 * Implémentation de l'indicateur de santé SALT
 *
 */
public class PatSaltHealthIndicator extends AbstractHealthIndicator {

	private final SfrClientSpvExecSalt sfrClientSpvExecSalt;
	private final List<String> sfrList;

    /**
     * Constructeur.
     * 
     * @param pSfrClientSpvExecSalt client de service SFR à injecter
     * @param pSfrList Liste des clients de service SFR invoqués par l'application via l'annotation SfrClient
     */
    public PatSaltHealthIndicator(SfrClientSpvExecSalt pSfrClientSpvExecSalt, List<String> pSfrList) {
        super();
		this.sfrList = pSfrList;
		this.sfrClientSpvExecSalt = pSfrClientSpvExecSalt;
    }

	@Override
	protected void doHealthCheck(final Health.Builder builder) throws Exception {
		SFRResponse response = sfrClientSpvExecSalt.call("OK","");
		
		final String bufCle = response.getSFRD().getXXX_BUF_CLE();
		
		// A null key makes contentEquals throw, and AbstractHealthIndicator then reports DOWN with
		// that exception.
		if ("OK".contentEquals(bufCle)) {
			// With no declared services the check is UP with a warning, and the verification call
			// is skipped.
			if (sfrList.isEmpty()) {
				builder.withDetail("warning", "Aucun appel sfr via l'annotaion @SfrClient n'a ete detecte")
						.up();
			} else {
				// Check salt services
				response = sfrClientSpvExecSalt.call("VERIFSERVICE",
						StringUtils.collectionToDelimitedString(sfrList, ","));
				String bufData = response.getSFRD().getXXX_BUF_DATA();
				if (isAllServicesUp(bufData, builder)) {
					builder.up();
				} else {
					builder.down();
				}
			}
		} else {
			builder.withDetail("buffer-cle", bufCle).down();
		}
	}

	/**
	 * Vérifie si l'ensemble des services se trouve avec l'état à OK.
	 * @param bufData buffer data contenant le résultat de la vérification des services
	 * @param builder données du statut de l'indicator
	 * @return vrai si tous les services sont OK, faux sinon.
	 */
	private boolean isAllServicesUp(final String bufData, final Health.Builder builder) {
		boolean allServicesOk = true;
		// Expects "[name status][name status]": the outer brackets are stripped, then the text is
		// split on "][", so "[A OK][B KO]" gives "A OK" and "B KO". Input shorter than two
		// characters makes substring throw.
		final String[] datas = bufData.substring(1, bufData.length() - 1).split("\\]\\[");

		for (String str : datas) {
			// Limit 2 keeps any spaces inside the status. A missing status becomes empty and
			// counts as not OK.
			final String[] splittedStr = str.split(" ", 2);
			final String serviceName = splittedStr[0];
			final String serviceStatus = splittedStr.length > 1 ? splittedStr[1] : "";
			builder.withDetail(serviceName, serviceStatus);
			// There is no early exit, so every service is added to the details.
			if (!"OK".contentEquals(serviceStatus)) {
				allServicesOk = false;
			}
		}
		return allServicesOk;
	}

}
