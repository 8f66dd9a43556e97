/**
 * Assigns one XML namespace to the type names of the JAXB classes in this package.
 */
@XmlSchema(namespace = "http://www.cnamts.fr/securite/PasseportPublicationRNH/v1")
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.bind.annotation.XmlSchema;
