/*
 * Creates an S3Client from the sk.amazon-s3 settings, plus an optional health indicator for it.
 * AmazonS3Condition binds the properties straight from the environment and lets the whole
 * configuration load only when url, access key id and secret are all non-empty. The credentials
 * bean feeds the client bean. The nested configuration adds AmazonS3HealthIndicator when the
 * "amazons3" health indicator is enabled.
 */
package fr.ixvitix.sk.boot.autoconfigure.amazons3;

import fr.ixvitix.sk.starter.actuator.amazons3.AmazonS3HealthIndicator;
import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.actuate.autoconfigure.health.ConditionalOnEnabledHealthIndicator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.StringUtils;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;

/**
 * Unlike the other health configurations, this one has no web-application condition, so the client
 * is created in any application type.
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties({AmazonS3Properties.class})
@ConditionalOnClass(S3Client.class)
@Conditional(AmazonS3AutoConfiguration.AmazonS3Condition.class)
public class AmazonS3AutoConfiguration {
    
    
    // A user-defined AwsBasicCredentials bean replaces this one and is then used by the client
    // bean below.
    @Bean
    @ConditionalOnMissingBean
    public AwsBasicCredentials awsBasicCredentials(AmazonS3Properties amazonS3Properties) {
        return AwsBasicCredentials.create(amazonS3Properties.getAccessKeyId(), amazonS3Properties.getAccessKeySecret());
    }
    
    
    // The URI built from the configured url throws URISyntaxException when it is malformed, which
    // fails startup. The region string, "Standard" by default, is passed to Region.of as given.
    @Bean
    @ConditionalOnMissingBean
    public S3Client s3Client(AwsBasicCredentials awsBasicCredentials,
                             AmazonS3Properties amazonS3Properties) throws URISyntaxException {
        return S3Client.builder()
                .region(Region.of(amazonS3Properties.getRegion()))
                .credentialsProvider(StaticCredentialsProvider.create(awsBasicCredentials))
                .endpointOverride(new URI(amazonS3Properties.getUrl()))
                .build();
        
    }
    
    
    /**
     * Indicateur de santé du client S3 (management.health.amazons3.enabled)
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass({AmazonS3HealthIndicator.class, ConditionalOnEnabledHealthIndicator.class})
    @ConditionalOnEnabledHealthIndicator("amazons3")
    static class AmazonS3HealthIndicatorConfiguration {

        // The client is passed through an ObjectProvider, so it is resolved only when the
        // indicator asks for it rather than at indicator construction.
        @Bean
        @ConditionalOnMissingBean(name = "amazonS3HealthIndicator")
        public AmazonS3HealthIndicator amazonS3HealthIndicator(ObjectProvider<S3Client> s3Client) {
            return new AmazonS3HealthIndicator(s3Client);
        }
    }

    // Binds the properties itself, since conditions run before the AmazonS3Properties bean exists.
    public static class AmazonS3Condition implements Condition {
        
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            AmazonS3Properties config = Binder.get(context.getEnvironment())
                    .bind("sk.amazon-s3", AmazonS3Properties.class)
                    .orElse(null);
            // hasLength rejects null and "" but accepts whitespace-only values, so " " passes this
            // check.
            return (config != null && StringUtils.hasLength(config.getUrl()) &&
                    StringUtils.hasLength(config.getAccessKeyId()) &&
                    StringUtils.hasLength(config.getAccessKeySecret()));
        }
        
    }
    
}
