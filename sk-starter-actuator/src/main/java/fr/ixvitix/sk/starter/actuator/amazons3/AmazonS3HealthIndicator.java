/*
 * Reports S3 health by listing the buckets visible to the client: UP when the response reports
 * buckets, DOWN otherwise. The client is taken from the provider on each check, and any exception
 * from the call is left to the base health indicator, which turns it into a DOWN status.
 */
package fr.ixvitix.sk.starter.actuator.amazons3;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.ListBucketsRequest;
import software.amazon.awssdk.services.s3.model.ListBucketsResponse;

public class AmazonS3HealthIndicator extends AbstractHealthIndicator {

    /**
     * The client is looked up on every check rather than at construction, so a client bean that is
     * available later is still used.
     */
    private ObjectProvider<S3Client> s3ClientProvider;

    public AmazonS3HealthIndicator(@NotNull ObjectProvider<S3Client> s3ClientProvider) {
        this.s3ClientProvider = s3ClientProvider;
    }


    @Override
    protected void doHealthCheck(Health.Builder builder) {
        S3Client s3client = s3ClientProvider.getIfAvailable();
        ListBucketsResponse listBucketsResponse = s3client.listBuckets(ListBucketsRequest.builder().build());
        if (listBucketsResponse.hasBuckets()) {
            builder.up();
        } else {
            builder.down();
        }
    }
}
