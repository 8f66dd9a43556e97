/*
 * Applies the bound sk.pat.salt properties to the client library's static Parametres once the
 * configuration bean is built. It activates only when the sk.pat.salt.url property exists and both
 * library classes are on the classpath, and it is ordered ahead of SfrClientAutoConfiguration.
 */
package fr.ixvitix.sk.boot.autoconfigure.pat.salt;

import com.cnam.pat.pat.SFR.SFRExchange;
import com.cnam.pat.service.Parametres;
import com.cnam.pat.service.facade.CallWSSaltService;

import fr.ixvitix.sk.boot.autoconfigure.pat.sfr.SfrClientAutoConfiguration;

import javax.annotation.PostConstruct;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({CallWSSaltService.class, SFRExchange.class})
@ConditionalOnProperty(name = "sk.pat.salt.url")
@AutoConfigureBefore(SfrClientAutoConfiguration.class)
@EnableConfigurationProperties(PatSaltProperties.class)
public class PatSaltAutoConfiguration {


    // Already validated by the time the constructor receives it, so the required url, authapp and
    // service list are non-null here.
    private final PatSaltProperties patSaltProperties;

    public PatSaltAutoConfiguration(PatSaltProperties patSaltProperties) {
        this.patSaltProperties = patSaltProperties;
    }

    // Runs once after construction and hands every setting to one global static init call. The
    // traces directory is passed only when traces are enabled: enabled=false with target-dir /tmp
    // gives null, and enabled=true with no target-dir also gives null.
    @PostConstruct
    public void patClientParameters() {
        Parametres.init(
                patSaltProperties.getUrl().toString(),
                patSaltProperties.getAuthapp().getPrivateKeyDir(),
                patSaltProperties.getAuthapp().getApplicationName(),
                patSaltProperties.getAuthapp().getPrivateKeyPass(),
                patSaltProperties.getServiceConfigurations(),
                patSaltProperties.getEncoding().getDefaultValue(),
                patSaltProperties.getEncoding().getServices(),
                patSaltProperties.getRequestTimeout().getDefaultValue(),
                patSaltProperties.getRequestTimeout().getServices(),
                patSaltProperties.getConnectTimeout().getDefaultValue(),
                patSaltProperties.getConnectTimeout().getServices(),
                patSaltProperties.getTracesUd32().isEnabled() ? patSaltProperties.getTracesUd32().getTargetDir() : null,
                patSaltProperties.isTrim()
        );
    }

}
