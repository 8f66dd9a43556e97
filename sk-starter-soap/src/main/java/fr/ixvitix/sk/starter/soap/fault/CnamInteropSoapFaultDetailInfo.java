/*
 * Fixed description of the interoperable detail entry, an element named Erreur in namespace
 * urn:siram with prefix siram.
 */
package fr.ixvitix.sk.starter.soap.fault;

public final class CnamInteropSoapFaultDetailInfo implements SoapFaultDetailInfo {

    public static final String DETAIL_ENTRY_NAME = "Erreur";
    public static final String DETAIL_ENTRY_NS = "urn:siram";
    public static final String DETAIL_ENTRY_PREFIX = "siram";
    /**
     * These attribute names are the keys used to read the detail entry map and to check compliance
     * in the interceptor.
     */
    public static final String DETAIL_ENTRY_ATTR_CODE = "code";
    public static final String DETAIL_ENTRY_ATTR_SEVERITE = "severite";
    public static final String DETAIL_ENTRY_ATTR_MESSAGEID = "messageID";

    @Override
    public String detailEntryName() {
        return DETAIL_ENTRY_NAME;
    }

    @Override
    public String detailEntryNS() {
        return DETAIL_ENTRY_NS;
    }

    @Override
    public String detailEntryPrefix() {
        return DETAIL_ENTRY_PREFIX;
    }

}
