/*
 * Immutable sk.amazon-s3 settings bound through the constructor, holding the S3 credentials,
 * endpoint url and region used by AmazonS3AutoConfiguration.
 */
package fr.ixvitix.sk.boot.autoconfigure.amazons3;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.boot.context.properties.bind.DefaultValue;

@ConfigurationProperties(prefix = "sk.amazon-s3")
@ConstructorBinding
public class AmazonS3Properties {
    private final String accessKeyId;
    
    private final String accessKeySecret;
    
    private final String url;
    
    private final String region;
    
    
    /**
     * Unset keys bind as null except region, which becomes "Standard". AmazonS3Condition keeps the
     * configuration off while url, access key id or secret is null or empty.
     */
    public AmazonS3Properties(String accessKeyId, String accessKeySecret, String url, @DefaultValue("Standard") String region) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.url = url;
        this.region = region;
    }
    
    public String getAccessKeyId() {
        return accessKeyId;
    }
    
    public String getAccessKeySecret() {
        return accessKeySecret;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getRegion() {
        return region;
    }
}
