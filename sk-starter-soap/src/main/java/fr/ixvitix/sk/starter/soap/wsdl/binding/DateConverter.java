/*
 * Static helpers that convert between ISO-style strings and java.time values for JAXB-bound SOAP
 * types. Parsing methods return LocalDate or ZonedDateTime, and formatting methods apply a zone
 * override before printing. Most overloads take null and return null, and they delegate down to
 * one method per operation.
 */
package fr.ixvitix.sk.starter.soap.wsdl.binding;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/**
 * Utility date converter for SOAP jaxb
 *
 */
public class DateConverter {

    private DateConverter(){}

    /**
     * Read once when the class loads, so later changes to the JVM default zone are not seen here.
     */
    public static final ZoneId DEFAULT_TIMEZONE = ZoneId.systemDefault();
    public static final ZoneId UTC_TIMEZONE = ZoneId.of("UTC");
    public static final ZoneId TIMEZONE_EUROPE_PARIS = ZoneId.of("Europe/Paris");

    public static final DateTimeFormatter DATE_ISO_8601 = DateTimeFormatter.ISO_DATE;
    /**
     * XXX prints the offset as "+01:00", or "Z" for a zero offset. Seconds are always present but
     * fractions are not, unless the milli variant is used.
     */
    public static final DateTimeFormatter DATETIME_ISO_8601
            = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    public static final DateTimeFormatter DATETIME_WITH_MILLI_ISO_8601
            = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    public static LocalDate parseDate(String date) {
        return parseDate(date, DATE_ISO_8601);
    }

    public static LocalDate parseDate(String date, String format) {
        // The null check comes before building the formatter, so a null date returns null even
        // with an invalid pattern.
        if (date == null) return null;
        return parseDate(date, DateTimeFormatter.ofPattern(format));
    }

    public static LocalDate parseDate(String date, DateTimeFormatter format) {
        if (date == null) return null;
        return LocalDate.parse(date, format);
    }

    public static ZonedDateTime parseDateTime(String date) {
        return parseDateTime(date, DATETIME_ISO_8601);
    }

    public static ZonedDateTime parseDateTime(String date, String format) {
        return parseDateTime(date, DateTimeFormatter.ofPattern(format));
    }

    public static ZonedDateTime parseDateTime(String date, DateTimeFormatter format) {
        if (date == null) return null;
        // The offset in the input is required by the default pattern. For example, text ending in
        // "+02:00" parses to a ZonedDateTime with that fixed offset.
        return ZonedDateTime.parse(date, format);
    }

    public static String formatDate(TemporalAccessor date) {
        return format(date, DATE_ISO_8601, DEFAULT_TIMEZONE);
    }

    public static String formatDateTime(TemporalAccessor date) {
        return formatDateTime(date, DEFAULT_TIMEZONE);
    }

    public static String formatDateTime(TemporalAccessor date, ZoneId timeZone) {
        return format(date, DATETIME_ISO_8601, timeZone);
    }

    public static String format(TemporalAccessor date, DateTimeFormatter format, ZoneId timeZone) {
        if (date == null) return null;
        // withZone converts an Instant or a zoned value to the given zone before printing; a
        // LocalDate is printed as is because it has no instant.
        return format.withZone(timeZone).format(date);
    }
}
