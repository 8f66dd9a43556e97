/*
 * Base Spring Batch writer that sends items to S3: subclasses implement write and supply each
 * item's object key and body, then call either a single put or a multipart upload. The multipart
 * path opens an upload, streams the body in fixed-size numbered parts, collects each part's ETag
 * and completes the upload with that list, or aborts it and rethrows on an IO or runtime failure.
 * Every request builder calls createS3Key again, so it must return the same key for the same item
 * on each call.
 */
package fr.ixvitix.sk.starter.amazons3.batch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.batch.item.ItemWriter;

import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.AbortMultipartUploadRequest;
import software.amazon.awssdk.services.s3.model.CompleteMultipartUploadRequest;
import software.amazon.awssdk.services.s3.model.CompletedMultipartUpload;
import software.amazon.awssdk.services.s3.model.CompletedPart;
import software.amazon.awssdk.services.s3.model.CreateMultipartUploadRequest;
import software.amazon.awssdk.services.s3.model.CreateMultipartUploadResponse;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.UploadPartRequest;

public abstract class AmazonS3Writer<T> implements ItemWriter<T> {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Held for subclasses; the methods here take the bucket name as an argument instead of reading
     * the bucket field.
     */
    protected final S3Client s3Client;
    protected final String bucket;

    protected AmazonS3Writer(S3Client s3Client, String bucket) {
        this.s3Client = s3Client;
        this.bucket = bucket;
    }

    @Override
    public abstract  void write(List<? extends T> documentBytesList) throws IOException ;

    /**
     * Called once per request built: a multipart upload of three parts calls it five times
     * (create, three parts, complete), plus once more if it aborts.
     */
    protected abstract String createS3Key(T data) throws IOException;
    protected abstract RequestBody createPutRequestBody(T data) throws IOException;

    protected PutObjectRequest createPutObjectRequest(String bucketName, T data) throws IOException {
        return PutObjectRequest.builder()
                .bucket(bucketName)
                .key(createS3Key(data))
                .build();
    }

    protected void putObject(String bucketName, T data) throws IOException {
        LOGGER.debug("Début de l'envoie Fichier");
        PutObjectRequest request = createPutObjectRequest(bucketName,data);
        RequestBody requestBody = createPutRequestBody(data);
        s3Client.putObject(request, requestBody);
    }

    /**
     * multipartChunkSize sets both the buffer size and the size of every part but the last, so it
     * must be positive. Example: a 12 MB body with 5 MB chunks gives parts 1 and 2 of 5 MB and
     * part 3 of 2 MB.
     */
    protected void putObjectMultipart(String bucketName, T data, int multipartChunkSize) throws IOException {
        LOGGER.debug("Début de l'envoie multipart");
        CreateMultipartUploadRequest createMultipartUploadRequest = createMultipartRequest(bucketName, data);

        CreateMultipartUploadResponse createMultipartUploadResponse = s3Client.createMultipartUpload(createMultipartUploadRequest);

        String uploadId = createMultipartUploadResponse.uploadId();
        RequestBody requestBody = createPutRequestBody(data);
        List<CompletedPart> completedParts = new ArrayList<>();

        // The body stream is opened inside the try-with-resources so it is closed whether the
        // upload completes or is aborted.
        try (InputStream inputStream = requestBody.contentStreamProvider().newStream()) {
            byte[] buffer = new byte[multipartChunkSize];
            int partNumber = 1;
            // readNBytes keeps reading until the buffer is full or the stream ends, so only the
            // final part can be short, and 0 means end of stream; an empty body skips the loop and
            // completes with an empty part list.
            int read = inputStream.readNBytes(buffer, 0, multipartChunkSize);

            while (read > 0) {
                LOGGER.debug("Part {}",partNumber);
                UploadPartRequest uploadPartRequest = createUploadMultiPartRequest(bucketName, data, uploadId, partNumber);

                // On a short read only the bytes read are sent, so the last part carries no
                // leftover bytes from the previous one.
                byte[] dataToUpload = read == multipartChunkSize ? buffer : Arrays.copyOf(buffer, read);

                // The returned ETag must be kept with its part number, because the completion
                // request lists every part by both.
                String eTag = s3Client.uploadPart(uploadPartRequest, RequestBody.fromBytes(dataToUpload)).eTag();

                CompletedPart part = CompletedPart.builder()
                        .partNumber(partNumber)
                        .eTag(eTag)
                        .build();

                completedParts.add(part);
                // Part numbers start at 1 and rise by one, in the same order as completedParts.
                ++partNumber;
                read = inputStream.readNBytes(buffer, 0, multipartChunkSize);
            }

            CompletedMultipartUpload completedMultipartUpload = CompletedMultipartUpload.builder()
                    .parts(completedParts)
                    .build();

            CompleteMultipartUploadRequest completeMultipartUploadRequest = createCompleteMultiUploadRequest(bucketName, data, uploadId, completedMultipartUpload);

            s3Client.completeMultipartUpload(completeMultipartUploadRequest);
        } catch (IOException | RuntimeException e) {
            // L'envoi inachevé est abandonné, ses parties déjà envoyées ne restent pas stockées
            s3Client.abortMultipartUpload(AbortMultipartUploadRequest.builder()
                    .bucket(bucketName).key(createS3Key(data)).uploadId(uploadId).build());
            // The original exception is rethrown after the abort; if the abort call itself throws,
            // that exception propagates instead.
            throw e;
        }
    }

    protected CreateMultipartUploadRequest createMultipartRequest(String bucketName, T data) throws IOException {
        return CreateMultipartUploadRequest.builder()
                .key(createS3Key(data))
                .bucket(bucketName)
                .build();
    }

    protected UploadPartRequest createUploadMultiPartRequest(String bucketName, T data, String uploadId, int partNumber) throws IOException {
        return UploadPartRequest.builder()
                .key(createS3Key(data))
                .bucket(bucketName)
                .uploadId(uploadId)
                .partNumber(partNumber)
                .build();
    }

    protected CompleteMultipartUploadRequest createCompleteMultiUploadRequest(String bucketName, T data, String uploadId, CompletedMultipartUpload completedMultipartUpload) throws IOException {
        return CompleteMultipartUploadRequest.builder()
                .bucket(bucketName)
                .key(createS3Key(data))
                .uploadId(uploadId)
                .multipartUpload(completedMultipartUpload)
                .build();
    }
}
