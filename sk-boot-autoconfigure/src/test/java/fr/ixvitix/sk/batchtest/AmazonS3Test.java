/*
 * Starts an in-process S3 mock on free ports with the buckets documents and archives, then builds
 * a context with only AmazonS3AutoConfiguration pointed at it. Writer and reader subclasses of the
 * kit's batch classes round-trip text through the S3Client bean, and a multipart upload is read
 * back whole. The health indicator bean is checked before and after the mock stops. The mock is
 * itself a Spring Boot application, started with AmazonS3AutoConfiguration excluded so the kit
 * configuration does not run inside it.
 */
package fr.ixvitix.sk.batchtest;

import static org.assertj.core.api.Assertions.assertThat;

import com.adobe.testing.s3mock.S3MockApplication;

import fr.ixvitix.sk.boot.autoconfigure.amazons3.AmazonS3AutoConfiguration;
import fr.ixvitix.sk.starter.actuator.amazons3.AmazonS3HealthIndicator;
import fr.ixvitix.sk.starter.amazons3.batch.AmazonS3Reader;
import fr.ixvitix.sk.starter.amazons3.batch.AmazonS3Writer;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.actuate.health.Status;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.S3Object;

class AmazonS3Test {

    /**
     * Writer bound to the documents bucket, whose keys depend only on the text length.
     */
    static class TextWriter extends AmazonS3Writer<String> {
        TextWriter(S3Client s3Client) {
            super(s3Client, "documents");
        }

        /**
         * Puts each item as its own object in the writer's bucket, one call per item.
         */
        @Override
        public void write(List<? extends String> items) throws IOException {
            for (String item : items) {
                putObject(bucket, item);
            }
        }

        @Override
        protected String createS3Key(String data) {
            // The key is the length only: "bonjour le monde" has 16 characters and lands under
            // cle-16, while the large text of 5242881 characters lands under cle-5242881, which is
            // how the assertion below rebuilds it. Two items of equal length would share a key.
            return "cle-" + data.length();
        }

        /**
         * Exposes putObjectMultipart so the test can choose the bucket and part size.
         */
        void writeMultipart(String bucketName, String item, int chunkSize) throws IOException {
            putObjectMultipart(bucketName, item, chunkSize);
        }

        @Override
        protected RequestBody createPutRequestBody(String data) {
            // The length announced to the SDK is the UTF-8 byte count, not data.length(). The two
            // differ for non-ASCII text, though the texts here are ASCII.
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            // un flux qui rend au plus 8 Kio par lecture, comme un flux réseau
            return RequestBody.fromContentProvider(() -> new FilterInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    // Math.min keeps the caller's offset and only shortens the read, so a consumer
                    // gets several short reads where it asked for one large one; filling a 5 MiB
                    // buffer takes at least 640 reads.
                    return super.read(buffer, offset, Math.min(length, 8192));
                }
            }, bytes.length, "text/plain");
        }
    }

    /**
     * Reader over the documents bucket that turns each object into its UTF-8 text.
     */
    static class TextReader extends AmazonS3Reader<String> {
        TextReader(S3Client s3Client) {
            super("documents", s3Client);
        }

        @Override
        protected String mapS3Object(S3Object document) {
            // Try-with-resources closes the stream after the full read. This override declares no
            // checked exception, so an IOException is rethrown wrapped in IllegalStateException.
            try (var content = fetchS3InputStream(document)) {
                return new String(content.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    void writerAndReaderGoThroughTheConfiguredClientAndHealthFollowsTheServer() {
        // Port 0 asks for free ports, and getHttpPort below returns the one actually bound.
        S3MockApplication s3Mock = S3MockApplication.start(new HashMap<>(Map.of(S3MockApplication.PROP_HTTP_PORT, 0,
                S3MockApplication.PROP_HTTPS_PORT, 0, S3MockApplication.PROP_INITIAL_BUCKETS, "documents,archives",
                S3MockApplication.PROP_SILENT, true)), "--spring.autoconfigure.exclude=" + AmazonS3AutoConfiguration.class.getName());
        // adresse de bouclage : le SDK désigne alors le bucket dans le chemin et non dans le nom d'hôte
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(AmazonS3AutoConfiguration.class))
                .withPropertyValues("sk.amazon-s3.url=http://127.0.0.1:" + s3Mock.getHttpPort(),
                        "sk.amazon-s3.access-key-id=cle", "sk.amazon-s3.access-key-secret=secret")
                .run(context -> {
                    // The S3Client comes from the auto-configuration with the URL and keys above,
                    // so both helpers share its settings.
                    S3Client s3Client = context.getBean(S3Client.class);
                    new TextWriter(s3Client).write(List.of("bonjour le monde"));
                    TextReader reader = new TextReader(s3Client);
                    // documents holds one object, so the first read returns its text and the
                    // second returns null, marking the end of input.
                    assertThat(reader.read()).isEqualTo("bonjour le monde");
                    assertThat(reader.read()).isNull();

                    // envoi en plusieurs parties dans le bucket demandé, chaque partie sauf la dernière à la taille minimale
                    String big = "x".repeat(5 * 1024 * 1024 + 1);
                    // Unlike write, this call passes the bucket explicitly, so the object goes to
                    // archives rather than documents.
                    new TextWriter(s3Client).writeMultipart("archives", big, 5 * 1024 * 1024);
                    assertThat(s3Client.getObjectAsBytes(b -> b.bucket("archives").key("cle-" + big.length())).asUtf8String())
                            .isEqualTo(big);

                    AmazonS3HealthIndicator health = context.getBean(AmazonS3HealthIndicator.class);
                    // Health is UP while the mock answers and DOWN once stop has closed it. Both
                    // checks read the same indicator bean without restarting the context.
                    assertThat(health.health().getStatus()).isEqualTo(Status.UP);
                    s3Mock.stop();
                    assertThat(health.health().getStatus()).isEqualTo(Status.DOWN);
                });
    }
}
