package fr.ixvitix.sk.starter.amazons3.batch;

public class AmazonS3BatchProperties {

    /**
     * Le nombre d'objets envoyés à chaque fois au writer
     */
    public static final int CHUNK_COMMIT_INTERVAL = 1;

    /**
     * Private and throwing, so even reflection cannot create an instance.
     */
    private AmazonS3BatchProperties() {
        throw new IllegalStateException("Utility class");
    }
}
