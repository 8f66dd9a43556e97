/*
 * A one-method callback that receives an SfrCall, so it can be given as a lambda.
 */
package fr.ixvitix.sk.starter.pat.sfr.client.helper;

import fr.ixvitix.sk.starter.pat.sfr.connector.SfrCall;

public interface SfrInvocationListener {
    void onInvoke(SfrCall<Object> pSfrCall);
}
