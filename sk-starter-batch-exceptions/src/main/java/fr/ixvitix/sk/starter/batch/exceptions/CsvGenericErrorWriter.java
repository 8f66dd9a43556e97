package fr.ixvitix.sk.starter.batch.exceptions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class generates a CSV file (with ";" separator) when an object is rejected by the batch
 */
public class CsvGenericErrorWriter {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Writes a line in the error file, for the object to be rejected by the batch (usable for any object type)
     * @param object (of any type)
     * @param errorFilePath file path of the error file (.csv)
     * @param errorReason error message
     * @param addDate true if the line needs a date value in a column
     * @param <T> object type (any)
     * @throws IOException in case of I/O exception
     */
    public <T> void writeLine(T object, String errorFilePath, String errorReason, boolean addDate) throws IOException {
        StringBuilder headersLine = new StringBuilder();
        StringBuilder objectLine = new StringBuilder();
        if (object != null) {
            // Only fields declared on the object's own class are read, not inherited ones. They
            // are read through getters, so a field without a readable property is skipped in both
            // the header and the line, and the columns stay aligned.
            for (Field field: object.getClass().getDeclaredFields()) {
                String fieldName = field.getName();
                try {
                    Object fieldValue = PropertyUtils.getProperty(object, field.getName());
                    headersLine.append(fieldName).append(';');
                    objectLine.append(fieldValue == null ? "" : fieldValue).append(';');
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    LOGGER.warn("Erreur lors du parsing de l'objet pour le fichier de rejet");
                    LOGGER.warn("Champ concerné : {}", fieldName);
                    LOGGER.warn("Exception : ", e);
                }
            }
        } else {
            // A null object gets a single placeholder column.
            headersLine.append("Objet null;");
            objectLine.append("N/A;");
        }
        headersLine.append("Error");
        objectLine.append(errorReason);
        if (addDate) {
            headersLine.append(";date").append('\n');
            // The date is written day first, to the minute, in local time.
            objectLine.append(';')
                    .append(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy'T'HH:mm")))
                    .append('\n');
        } else {
            headersLine.append('\n');
            objectLine.append('\n');
        }
        File errorFile = new File(errorFilePath);
        if (!errorFile.exists()) {
            // A failed creation is only logged. The FileWriter below then creates the file or
            // throws.
            if (!errorFile.createNewFile()) {
                LOGGER.error("Erreur lors de la création du fichier de rejet");
            }
        }
        // The file is opened in append mode, so every call adds one line.
        try (FileWriter writer = new FileWriter(errorFile, true)) {
            // The header is written only into an empty file, so it reflects the first object
            // written. Later objects of another type get no header of their own.
            if (errorFile.length() == 0) {
                writer.write(headersLine.toString());
            }
            writer.write(objectLine.toString());
            writer.flush();
        } catch (IOException e) {
            LOGGER.error("Erreur lors de l'écriture - Exception : ", e);
            throw e;
        }
    }
}
