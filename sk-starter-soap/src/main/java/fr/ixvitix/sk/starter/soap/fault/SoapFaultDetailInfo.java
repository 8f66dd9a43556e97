/*
 * Names a fault detail entry element: local name, namespace URI and prefix.
 */
package fr.ixvitix.sk.starter.soap.fault;

public interface SoapFaultDetailInfo {

    String detailEntryName();
    String detailEntryNS();
    String detailEntryPrefix();
}
