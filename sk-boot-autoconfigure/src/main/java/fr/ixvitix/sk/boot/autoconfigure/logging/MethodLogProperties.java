/*
 * Holds the three log message patterns bound from sk.method-log.begin, .end and .response; each
 * keeps its built-in default until a setter is called during property binding.
 */
package fr.ixvitix.sk.boot.autoconfigure.logging;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "sk.method-log")
public class MethodLogProperties {

    /**
     * Defaults use {} slots: two each for the begin and end patterns, one for the response suffix.
     */
    public static final String BEGIN_CLASS_METHOD = "DEBUT {}.{}";
    public static final String END_CLASS_METHOD = "FIN {}.{}()";
    public static final String DEFAULT_RESPONSE = ", retour : {}";
    private String begin = BEGIN_CLASS_METHOD;
    private String end = END_CLASS_METHOD;
    private String response = DEFAULT_RESPONSE;

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getResponse() {
        return response;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
