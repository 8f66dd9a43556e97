/*
 * Declares the SOAP contract: one lire operation, whose parameter travels as element cle.
 */
package fr.ixvitix.sk.test.soap;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Service SOAP d'une application
 */
@WebService(targetNamespace = "http://test.sk.ixvitix.fr/annuaire")
public interface Annuaire {

    String lire(@WebParam(name = "cle") String cle);
}
