package fr.ixvitix.sk.starter.pat.sfr.client.helper;

/**
 * Classe qui possède les propriétés pour mapper un paramètre non primitif (par exemple : entity, SfrRequestTechParam) avec un {@link java.lang.reflect.Method} de la classe du client Sfr
 */
public class SfrEntityParamProp extends SfrParamProp {
    /**
     * This resolver is shared with other parameters and return types of the same class through the
     * resolver cache.
     */
    private SfrEntityResolver entityResolver;

    public SfrEntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setEntityResolver(SfrEntityResolver pEntityResolver) {
        this.entityResolver = pEntityResolver;
    }
}
