/*
 * Sends one request to the SPV_EXEC_SALT connector and returns its response. Each call creates a
 * new ServiceSfr connector, an SFRT header block and an SFRD data block, so no state is kept
 * between calls. Every header and control field gets the same constant "@", and only the key and
 * data buffers vary with the arguments. PatSaltHealthIndicator calls it first with key "OK" and
 * empty data, then with "VERIFSERVICE" and a comma-joined service list.
 */
package fr.ixvitix.sk.starter.actuator.pat.sfr;

import com.cnam.pat.infra.exceptions.BusinessException;
import com.cnam.pat.infra.exceptions.TechnicalException;
import com.cnam.pat.pat.SFR.SFRD;
import com.cnam.pat.pat.SFR.SFRRequest;
import com.cnam.pat.pat.SFR.SFRResponse;
import com.cnam.pat.pat.SFR.SFRT;
import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.sfr.facade.ServiceSfr;

/**
 * Client de service SFR SPV_EXEC_SALT 
 * 
 *
 */
public class SfrClientSpvExecSalt  
{

	/**
	 * Any TechnicalException, BusinessException or ChampNotFoundException from the connector
	 * reaches the caller unchanged.
	 */
	SFRResponse call (final String key, final String data) throws TechnicalException, BusinessException, ChampNotFoundException
	{
        SFRRequest request = new SFRRequest();

        //BUILD CONNECTEUR
        ServiceSfr service = new ServiceSfr(CONNECTEUR_EXTERNAL, VERSION);

        //BUILD SFRD
        SFRD d = new SFRD();
        
        //BUILD SFRT
        SFRT t = new SFRT();
        // The connector name is used twice: to build the ServiceSfr above and as the SFR name in
        // the header.
        t.setXXX_SFR_NOM(CONNECTEUR_EXTERNAL);
        t.setXXX_SFR_VER(CHAMP_ALPHA);
        t.setXXX_APP_COD(CHAMP_ALPHA);
        t.setXXX_APP_PGM(CHAMP_ALPHA);
        t.setXXX_APP_VER(CHAMP_ALPHA);
        t.setXXX_CLE_NOM(CHAMP_ALPHA);
        t.setXXX_CLI_TYP(CHAMP_ALPHA);
        // The organisation code, processing-unit id and occurrence counts go on the SFRD data
        // block, not on the SFRT header.
        d.setXXX_COD_ORG(CHAMP_ALPHA);
        t.setXXX_FONC_COD(CHAMP_ALPHA);
        t.setXXX_IDT_CPLT(CHAMP_ALPHA);
        t.setXXX_IDT_SECUR(CHAMP_ALPHA);
        d.setXXX_IDT_UNITRT(CHAMP_ALPHA);

        d.setXXX_NBR_OCCMAX(CHAMP_ALPHA);
        
        t.setXXX_OBJ_NOM(CHAMP_ALPHA);
        t.setXXX_OBJ_VER(CHAMP_ALPHA);

        t.setXXX_SUI_IDT(CHAMP_ALPHA);
        t.setXXX_SUI_SEQ(CHAMP_ALPHA);
        t.setXXX_VERR_IDT(CHAMP_ALPHA);
        t.setXXX_VERR_TYP(CHAMP_ALPHA);
        // Cle
        d.setXXX_NBR_OCCCLE(CHAMP_ALPHA);
        d.setXXX_LNG_OCCCLE(CHAMP_ALPHA);
        
        // Mettre le nom de la cle
        d.setXXX_BUF_CLE(key);
        // Mettre la valeur de la cle
        d.setXXX_BUF_DATA(data);

        // Both blocks must be attached before doTheJob sends the request.
        request.setSFRD(d);
        request.setSFRT(t);

        return service.doTheJob(request);
	}
	
	static final private String CONNECTEUR_EXTERNAL = "SPV_EXEC_SALT";
	static final private String CHAMP_ALPHA = "@";
	static final private String VERSION = "001";

}
