/*
 * Locates the Passeport RNH WSDL once at class load and builds JAX-WS client proxies for the
 * PPRNHService port of the PPRNH-v1 service. Constructors either use that default location with
 * the SERVICE name or take a caller's WSDL URL, service name and features, and the two
 * getPPRNHService methods return PPRNHServicePortType proxies for that same port.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.rnh.generated;

import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

@WebServiceClient(name = "PPRNH-v1",
                  wsdlLocation = "./src/main/resources/PasseportPublicationRNH/S1HE_PasseportPublicationRNH_v1.0.wsdl",
                  targetNamespace = "http://www.cnamts.fr/securite/webservice/PasseportPublicationRNH/v1")
public class PPRNHV1 extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://www.cnamts.fr/securite/webservice/PasseportPublicationRNH/v1", "PPRNH-v1");
    public final static QName PPRNHService = new QName("http://www.cnamts.fr/securite/webservice/PasseportPublicationRNH/v1", "PPRNHService");
    static {
        // Class.getResource resolves a name without a leading slash relative to the package of
        // this class, so the class loader lookup, which starts from the classpath root, is tried
        // next.
        URL url = PPRNHV1.class.getResource("./src/main/resources/PasseportPublicationRNH/S1HE_PasseportPublicationRNH_v1.0.wsdl");
        if (url == null) {
            url = PPRNHV1.class.getClassLoader().getResource("./src/main/resources/PasseportPublicationRNH/S1HE_PasseportPublicationRNH_v1.0.wsdl");
        }
        // If neither lookup finds the file, only an INFO message is logged and WSDL_LOCATION stays
        // null instead of class loading failing.
        if (url == null) {
            Logger.getLogger(PPRNHV1.class.getName())
                .log(Level.INFO,
                     "Can not initialize the default wsdl from {0}", "./src/main/resources/PasseportPublicationRNH/S1HE_PasseportPublicationRNH_v1.0.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public PPRNHV1(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public PPRNHV1(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the location found by the static block; callers whose WSDL is elsewhere pass its URL to
     * one of the other constructors.
     */
    public PPRNHV1() {
        super(WSDL_LOCATION, SERVICE);
    }


    public PPRNHV1(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public PPRNHV1(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public PPRNHV1(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }




    /**
     * 
     * @return
     *     returns PPRNHServicePortType
     */
    @WebEndpoint(name = "PPRNHService")
    public PPRNHServicePortType getPPRNHService() {
        // Asks the underlying Service for a proxy bound to the PPRNHService port QName declared
        // above.
        return super.getPort(PPRNHService, PPRNHServicePortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PPRNHServicePortType
     */
    @WebEndpoint(name = "PPRNHService")
    public PPRNHServicePortType getPPRNHService(WebServiceFeature... features) {
        return super.getPort(PPRNHService, PPRNHServicePortType.class, features);
    }

}
