/*
 * Wraps a ServiceResponse that is supplied after construction and reads an SFR call's result from
 * it: header return fields through named getters or reflection, and data fields by name, with
 * first and next delegating cursor moves. fillResponse copies the header values onto an
 * SfrResponse. Until setServiceResponse is called, the wrapped response is null and every read
 * throws NullPointerException.
 */
package fr.ixvitix.sk.starter.pat.sfr.connector;

import com.cnam.pat.service.exception.ChampNotFoundException;
import com.cnam.pat.service.exception.DataNotFoundException;
import com.cnam.pat.service.facade.ServiceResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SfrServiceResponse {
    private ServiceResponse serviceResponse;

    protected void setServiceResponse(ServiceResponse serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    /**
     * An unknown field or missing data block is rethrown as IllegalArgumentException, so callers
     * need not handle the service's checked exceptions.
     */
    public String getValue(String field) {
        try {
            return this.serviceResponse.get(field);
        } catch (ChampNotFoundException | DataNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getCodRet() {
        return serviceResponse.getXXX_COD_RET();
    }

    public String getCodCplt() {
        return serviceResponse.getXXX_COD_CPLT();
    }
    public String getLibRet() {
        return serviceResponse.getXXX_LIB_RET();
    }
    public String getSuiIdt() {
        return serviceResponse.getXXX_SUI_IDT();
    }
    public String getVerrTyp() {
        return serviceResponse.getXXX_VERR_TYP();
    }
    public String getVerrIdt() {
        return serviceResponse.getXXX_VERR_IDT();
    }
    public String getNbrOccTrt() {
        return serviceResponse.getXXX_NBR_OCCTRT();
    }
    public String getNbrOccRet() {
        return serviceResponse.getXXX_NBR_OCCRET();
    }

    /**
     * Invokes the no-argument getter named "get" plus the field's toString() and casts the result
     * to String; a missing or failing getter becomes RuntimeException, and a non-String return
     * would throw ClassCastException.
     */
    public String getField(ResponseField field) {
        String returnValue = null;
        try {
            Method getMethod = ServiceResponse.class.getMethod("get"+field.toString());
            returnValue = (String) getMethod.invoke(serviceResponse);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        return returnValue;
    }

    public void first() {
        serviceResponse.goFirst();
    }

    public void next() {
        serviceResponse.goNext();
    }

    public ServiceResponse getServiceResponse() {
        return serviceResponse;
    }

    /**
     * Copies the eight header values read above onto response, overwriting what it held; no data
     * fields are copied.
     */
    public void fillResponse(SfrResponse<Object> response) {

        response.setCodCplt(this.getCodCplt());
        response.setCodRet(this.getCodRet());
        response.setLibRet(this.getLibRet());
        response.setNbrOccRet(this.getNbrOccRet());
        response.setNbrOccTrt(this.getNbrOccTrt());
        response.setSuiIdt(this.getSuiIdt());
        response.setVerrIdt(this.getVerrIdt());
        response.setVerrTyp(this.getVerrTyp());
    }
}
