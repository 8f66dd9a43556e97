package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.connector.RequestZoneType;

/**
 * Classe de base qui possède les propriétés communes pour mapper un paramètre avec un {@link java.lang.reflect.Method} de la classe du client Sfr
 */
public class SfrParamProp {

    /**
     * Defaults to false with a null zone until an annotation sets them. A primitive tech field
     * never sets a zone.
     */
    private boolean technical;
    private RequestZoneType requestZone;

    public RequestZoneType getRequestZone() {
        return requestZone;
    }

    public void setRequestZone(RequestZoneType pRequestZone) {
        this.requestZone = pRequestZone;
    }

    public boolean isTechnical() {
        return technical;
    }

    public void setTechnical(boolean pTechnical) {
        this.technical = pTechnical;
    }
}
