/*
 * Wraps one ServiceRequest and fills it for an SFR call: technical header fields through named
 * setters or reflection, and key-zone and data-zone fields with optional padding to the declared
 * field size. Checked exceptions from the underlying service are rethrown unchecked, as
 * IllegalArgumentException for unknown fields and RuntimeException otherwise. All methods act on
 * the single wrapped request, which setInternalServiceRequest can swap, so each write goes to
 * whichever request is current at call time.
 */
package fr.ixvitix.sk.starter.pat.sfr.connector;

import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.CleNotFoundException;
import com.cnam.pat.service.exception.DataNotFoundException;
import com.cnam.pat.service.exception.ServiceNotFoundException;
import com.cnam.pat.service.exception.ServiceRequestEmptyException;
import com.cnam.pat.service.exception.ServiceRequestNotFoundException;
import com.cnam.pat.service.facade.ServiceRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SfrServiceRequest {

    private ServiceRequest serviceRequest;

    protected SfrServiceRequest(final ServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    public ServiceRequest getInternalServiceRequest() {
        return this.serviceRequest;
    }

    protected void setInternalServiceRequest(final ServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    /**
     * Blanks all wrappable technical fields by passing the shared SfrConstantes.BLANK_VALUE to
     * initTechFields(String).
     */
    public void initTechFields() {
        initTechFields(SfrConstantes.BLANK_VALUE);
    }

    public void initTechFields(String value) {
        for(RequestTechField zonTechField : RequestTechField.values()) {
            this.setTechField(zonTechField, value);
        }
    }

    public void setAppCod(String value) {
        this.serviceRequest.setXXX_APP_COD(value);
    }
    public void setAppPgm(String value) {
        this.serviceRequest.setXXX_APP_PGM(value);
    }
    public void setAppVer(String value) {
        this.serviceRequest.setXXX_APP_VER(value);
    }
    public void setCliTyp(String value) {
        this.serviceRequest.setXXX_CLI_TYP(value);
    }
    public void setIdtCplt(String value) {
        this.serviceRequest.setXXX_IDT_CPLT(value);
    }
    public void setIdtSecur(String value) {
        this.serviceRequest.setXXX_IDT_SECUR(value);
    }
    public void setIdtUnitrt(String value) {
        this.serviceRequest.setXXX_IDT_UNITRT(value);
    }
    public void setNbrOccMax(String value) {
        this.serviceRequest.setXXX_NBR_OCCMAX(value);
    }
    public void setObjNom(String value) {
        this.serviceRequest.setXXX_OBJ_NOM(value);
    }
    public void setObjVer(String value) {
        this.serviceRequest.setXXX_OBJ_VER(value);
    }
    public void setSuiIdt(String value) {
        this.serviceRequest.setXXX_SUI_IDT(value);
    }
    public void setSuiSeq(String value) {
        this.serviceRequest.setXXX_SUI_SEQ(value);
    }
    public void setVerrIdt(String value) {
        this.serviceRequest.setXXX_VERR_IDT(value);
    }
    public void setVerrTyp(String value) {
        this.serviceRequest.setXXX_VERR_TYP(value);
    }
    public void setFoncCod(String value) {
        this.serviceRequest.setXXX_FONC_COD(value);
    }
    public void setCodOrg(String value) {
        this.serviceRequest.setXXX_COD_ORG(value);
    }
    public void setCleNom(String value) {
        this.serviceRequest.setXXX_CLE_NOM(value);
    }

    /**
     * Calls the ServiceRequest setter named "set" followed by the field's toString(), e.g. a field
     * whose toString() is XXX_APP_COD reaches setXXX_APP_COD; fields that are not wrappable are
     * ignored silently, and a missing or failing setter becomes a RuntimeException.
     */
    public void setTechField(RequestTechField field, String value) {

        if(field.isWrappable()){
            try {
                Method setMethod = ServiceRequest.class.getMethod("set" + field.toString(), String.class);
                setMethod.invoke(this.serviceRequest, value);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void setKeyField(String nomChamp, String value) {
        this.setKeyField(nomChamp, value, null);
    }

    /**
     * With a padding strategy, the target size is read from the current key definition for
     * nomChamp and the value is reformatted to that size before setCLE; without one, the value is
     * stored as given. An unknown field or key becomes IllegalArgumentException.
     */
    public void setKeyField(String nomChamp, String value, PaddingStrategy paddingStrategy) {
        String val = value;
        try {
            if(paddingStrategy != null) {
                int size = this.serviceRequest.getCurrentCle().getSize(nomChamp);
                val = paddingStrategy.getFormattedValue(size, value);
            }
            this.serviceRequest.setCLE(nomChamp, val);
        } catch (ChampNotFoundException | CleNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setDataField(String nomChamp, String value) {
        this.setDataField(nomChamp, value, null);
    }

    /**
     * Same flow as setKeyField but against the current data block, taking the size from
     * getCurrentData() and storing with setDATA; an unknown field or data block becomes
     * IllegalArgumentException.
     */
    public void setDataField(String nomChamp, String value, PaddingStrategy paddingStrategy) {
        String val = value;
        try {
            if(paddingStrategy != null) {
                int size = this.serviceRequest.getCurrentData().getSize(nomChamp);
                val = paddingStrategy.getFormattedValue(size, value);
            }
            this.serviceRequest.setDATA(nomChamp, val);
        } catch (ChampNotFoundException | DataNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Routes to the key or data setter by zone; any other zone value writes nothing, and a null
     * zone throws NullPointerException from the switch.
     */
    public void setField(String nomChamp, String value, final PaddingStrategy paddingStrategy, final RequestZoneType requestZonTyp ) {
        switch (requestZonTyp) {
            case KEY_ZONE :
                this.setKeyField(nomChamp, value, paddingStrategy);
                break;
            case DATA_ZONE:
                this.setDataField(nomChamp, value, paddingStrategy);
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the request only when its current data block is not new, and turns the service's
     * checked failures into RuntimeException.
     */
    protected void pushKeyIfNecessary() {
        // pour les données non nouvelles, on appelle push
        if (!this.serviceRequest.getCurrentData().isNew()) {
            try {
                this.serviceRequest.push();
            } catch (ServiceNotFoundException | ServiceRequestNotFoundException | ServiceRequestEmptyException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
