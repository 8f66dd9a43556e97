package fr.ixvitix.sk.boot.autoconfigure.soap.cxf;

import fr.ixvitix.sk.boot.autoconfigure.exception.web.ProblemPropertiesAutoConfiguration;
import fr.ixvitix.sk.starter.exception.web.ProblemProperties;
import fr.ixvitix.sk.starter.soap.fault.CnamInteropSoapFaultDetailInfo;
import fr.ixvitix.sk.starter.soap.fault.DefaultSoapFaultOutConverter;
import fr.ixvitix.sk.starter.soap.fault.FallBackSoapFaultOutConverter;
import fr.ixvitix.sk.starter.soap.fault.SoapExceptionHelper;
import fr.ixvitix.sk.starter.soap.fault.SoapFaultDetailInfo;
import fr.ixvitix.sk.starter.soap.fault.SoapFaultOutAdviceInterceptor;
import fr.ixvitix.sk.starter.soap.fault.SoapFaultOutInterceptor;
import fr.ixvitix.sk.starter.soap.fault.annotations.SoapFaultOutAdvice;
import fr.ixvitix.sk.starter.soap.metrics.CnamInteropSoapFaultMetricOutInterceptor;
import fr.ixvitix.sk.starter.soap.metrics.CnamInteropSoapMetricInInterceptor;
import fr.ixvitix.sk.starter.soap.metrics.CnamInteropSoapMetricOutInterceptor;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.List;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration automatique pour les formateurs de fautes SOAP.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnWebApplication
@ConditionalOnClass({SpringBus.class, CXFServlet.class, SoapFaultOutInterceptor.class})
@AutoConfigureAfter({SoapCxfAutoConfiguration.class, ProblemPropertiesAutoConfiguration.class})
public class SoapCxfServerAutoConfiguration {

    /**
     * Expose un bean de type {@link SoapExceptionHelper} si la propriété sk.soap.cxf.interceptors.fault.out-enabled est true et aucune autre définition n'est trouvée.
     *
     * @param problemProperties Propriétés utilisées par l'helper
     * @return SoapExceptionHelper
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.out-enabled", havingValue = "true", matchIfMissing = true)
    public SoapExceptionHelper soapExceptionHelper(ProblemProperties problemProperties) {
        // Every bean gated on out-enabled uses matchIfMissing = true, so fault conversion is
        // active when the key is absent and off only when it is set to something other than
        // "true".
        return new SoapExceptionHelper(problemProperties);
    }

    /**
     * Expose un bean de type {@link DefaultSoapFaultOutConverter} si la propriété sk.soap.cxf.interceptors.fault.out-enabled est true et aucune autre définition n'est trouvée.
     *
     * @param soapExceptionHelper helper conversion des beans
     * @return DefaultSoapFaultOutConverter
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.out-enabled", havingValue = "true", matchIfMissing = true)
    public DefaultSoapFaultOutConverter defaultSoapFaultOutConverter(SoapExceptionHelper soapExceptionHelper) {
        return new DefaultSoapFaultOutConverter(soapExceptionHelper);
    }

    /**
     * Expose un bean de type {@link FallBackSoapFaultOutConverter} si la propriété sk.soap.cxf.interceptors.fault.out-enabled est true et aucune autre définition n'est trouvée.
     *
     * @return FallBackSoapFaultOutConverter
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.out-enabled", havingValue = "true", matchIfMissing = true)
    public FallBackSoapFaultOutConverter fallBackSoapFaultOutConverter() {
        return new FallBackSoapFaultOutConverter();
    }

    /**
     * Expose un bean de type {@link CnamInteropSoapFaultDetailInfo} si la propriété sk.soap.cxf.interceptors.fault.out-enabled est true et aucune autre définition n'est trouvée.
     *
     * @return SoapFaultDetailInfo
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.out-enabled", havingValue = "true", matchIfMissing = true)
    public SoapFaultDetailInfo soapFaultOutDetailInfo() {
        return new CnamInteropSoapFaultDetailInfo();
    }

    /**
     * Expose le bean enregistrant les beans portant l'annotation {@link SoapFaultOutAdvice} et le déclare sur le bus CXF si sk.soap.cxf.interceptors.fault.out-enabled est true et aucune autre définition n'est trouvée.
     *
     * @param bus         le SpringBus
     * @param adviceBeans les beans portant l'annotation {@link SoapFaultOutAdvice}
     * @return un Interceptor de message sur les sortant
     */
    @Bean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.out-enabled", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(name = "soapFaultOutAdviceInterceptor")
    public Interceptor<SoapMessage> soapFaultOutAdviceInterceptor(SpringBus bus,
                                                                  @SoapFaultOutAdvice List<Object> adviceBeans) {

        // Both interceptor beans have type Interceptor<SoapMessage>, so they are guarded by name.
        // A by-type condition would let the first one created suppress the other.
        SoapFaultOutAdviceInterceptor interceptor = new SoapFaultOutAdviceInterceptor(adviceBeans);

        if (bus != null) {
            // The interceptor is added to the bus as a side effect of creating the bean. A
            // replacement bean with the same name skips this method, so it must register itself on
            // the bus.
            bus.getOutFaultInterceptors().add(interceptor);
        }
        return interceptor;
    }

    /**
     * Expose le bean interceptant les sorties en faute SOAP et le déclare sur le bus CXF si sk.soap.cxf.interceptors.fault.out-enabled est true et aucune autre définition n'est trouvée.
     *
     * @param bus                  le SpringBus
     * @param soapExceptionHelper  helper permettant de convertir des beans
     * @param soapFaultOutDetailInfo helper permettant de définir des informations complémentaire au sein des fautes
     * @return un Interceptor de message sur les sortant
     */
    @Bean
    @ConditionalOnProperty(name = "sk.soap.cxf.interceptors.fault.out-enabled", havingValue = "true", matchIfMissing = true)
    @ConditionalOnMissingBean(name = "soapFaultOutInterceptor")
    public Interceptor<SoapMessage> soapFaultOutInterceptor(SpringBus bus, SoapExceptionHelper soapExceptionHelper, SoapFaultDetailInfo soapFaultOutDetailInfo) {

        // Uses the helper and detail-info beans above. Disabling out-enabled removes those beans
        // too, so any replacement for this interceptor then needs its own.
        SoapFaultOutInterceptor interceptor = new SoapFaultOutInterceptor(soapExceptionHelper, soapFaultOutDetailInfo);

        if (bus != null) {
            bus.getOutFaultInterceptors().add(interceptor);
        }
        return interceptor;
    }

    /**
     * Enregistre l'intercepteur de métriques SOAP sur le flux entrant si le bus CXF est de type SpringBus.
     *
     * @param bus           le bus CXF
     * @param meterRegistry registry pour enregistrer les métriques
     * @return le bean ajouté au bus CXF
     */
    @Bean
    @ConditionalOnProperty(name = "sk.soap.metrics.in-enabled", havingValue = "true", matchIfMissing = true)
    public CnamInteropSoapMetricInInterceptor cnamInteropSoapMetricInInterceptor(SpringBus bus, MeterRegistry meterRegistry) {
        // These metric beans have no @ConditionalOnMissingBean. Declaring another bean of the same
        // type adds a second bean rather than replacing this one.
        CnamInteropSoapMetricInInterceptor interceptor = new CnamInteropSoapMetricInInterceptor(meterRegistry);
        if (bus != null) {
            bus.getInInterceptors().add(interceptor);
        }
        return interceptor;
    }

    /**
     * Enregistre l'intercepteur de métriques SOAP en erreur sur le flux sortant si le bus CXF est de type SpringBus.
     *
     * @param bus           le bus CXF
     * @param meterRegistry registry pour enregistrer les métriques
     * @return le bean ajouté au bus CXF
     */
    @Bean
    @ConditionalOnProperty(name = "sk.soap.metrics.out-enabled", havingValue = "true", matchIfMissing = true)
    public CnamInteropSoapFaultMetricOutInterceptor cnamInteropSoapFaultMetricOutInterceptor(SpringBus bus,
                                                                                             MeterRegistry meterRegistry) {
        // sk.soap.metrics.out-enabled gates both outgoing metric interceptors, this one for faults
        // and the next for normal responses. They are always on or off together.
        CnamInteropSoapFaultMetricOutInterceptor interceptor = new CnamInteropSoapFaultMetricOutInterceptor(meterRegistry);
        if (bus != null) {
            bus.getOutFaultInterceptors().add(interceptor);
        }
        return interceptor;
    }

    /**
     * Enregistre l'intercepteur de métriques SOAP sur le flux sortant si le bus CXF est de type SpringBus.
     *
     * @param bus           le bus CXF
     * @param meterRegistry registry pour enregistrer les métriques
     * @return le bean ajouté au bus CXF
     */
    @Bean
    @ConditionalOnProperty(name = "sk.soap.metrics.out-enabled", havingValue = "true", matchIfMissing = true)
    public CnamInteropSoapMetricOutInterceptor cnamInteropSoapMetricOutInterceptor(SpringBus bus, MeterRegistry meterRegistry) {
        CnamInteropSoapMetricOutInterceptor interceptor = new CnamInteropSoapMetricOutInterceptor(meterRegistry);
        if (bus != null) {
            bus.getOutInterceptors().add(interceptor);
        }
        return interceptor;
    }
}
