package fr.ixvitix.sk.starter.amazons3.batch;

import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.batch.item.ItemReader;
import org.springframework.util.StringUtils;

import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.S3Object;

/**
 * Spring Batch reader that walks every object of a bucket, one listing page at a time. It returns
 * null once the listing is exhausted, which ends the step. Subclasses map the listing entry; the
 * content is fetched separately through fetchS3InputStream.
 */
public abstract class AmazonS3Reader<T> implements ItemReader<T> {

    private static final Logger LOGGER = LogManager.getLogger();
    //Le bucket contenant les fichiers à lire
    private final String bucket;
    //Le client S3 utilisé
    private final S3Client s3Client;

    /**
     * Null until the first read, then holds the current listing page.
     */
    private Iterator<S3Object> objectsIterator;

    /**
     * Null after the last page has been listed.
     */
    private String nextContinuationToken;

    /**
     * La méthode permettant de transformer l'objet S3 récupéré en objet Java
     * @param document l'objet S3
     * @return l'objet Java
     */
    protected abstract T mapS3Object(S3Object document);

    /**
     * Constructeur du Reader
     * @param bucket - le bucket AWS S3 à lire
     * @param s3Client - le client AWS S3
     */
    protected AmazonS3Reader(String bucket, S3Client s3Client) {
        this.s3Client = s3Client;
        this.bucket = bucket;
    }

    /**
     * Lecture du document S3 et transformation en objet Java
     * @return le document transformé
     */
    @Override
    public T read() {
        // Lists on the first call, or when the current page is used up and another page remains.
        // Once no token is left, an exhausted iterator makes read return null.
        if(objectsIterator == null || (!objectsIterator.hasNext() && StringUtils.hasLength(nextContinuationToken))){
            LOGGER.info("Reader : Récupération des clés Objets S3, nextContinuationToken {}", nextContinuationToken);
            recupererClesObjetsS3(nextContinuationToken);
        }
        T returnS3Object = null;
        if(objectsIterator.hasNext()){
            S3Object s3Object = objectsIterator.next();
            LOGGER.info("Reader : Document lu depuis S3: {}", s3Object);
            returnS3Object=mapS3Object(s3Object);
        }
        return returnS3Object;
    }

    /**
     * A null token requests the first page.
     */
    private void recupererClesObjetsS3(String nextContinuationToken) {
        ListObjectsV2Request request = ListObjectsV2Request.builder()
                .bucket(bucket).continuationToken(nextContinuationToken)
                .build();
        ListObjectsV2Response response = s3Client.listObjectsV2(request);
        List<S3Object> objetsS3Recuperee = response.contents();
        LOGGER.info("Reader : Nombre d'objets S3 récupérés : {} ", objetsS3Recuperee.size());
        objectsIterator = objetsS3Recuperee.iterator();
        this.nextContinuationToken=response.nextContinuationToken();
    }

    /**
     * Lecture du document S3 sous la forme d'un inputstream
     * @param s3Object - Objet S3
     * @return le flux du document, ou null si l'objet S3 est absent
     */
    protected ResponseInputStream<GetObjectResponse> fetchS3InputStream(S3Object s3Object) {
        // A null object gives a null stream instead of failing.
        if(s3Object == null){
            LOGGER.info("Reader : S3Object vide");
            return null;
        }
        GetObjectRequest objectRequest = GetObjectRequest.builder()
                .bucket(bucket).key(s3Object.key())
                .build();
        LOGGER.info("Reader : Récupération de l'objets S3 : {} ", s3Object);
        // The caller must close the returned stream.
        return s3Client.getObject(objectRequest);
    }

}
