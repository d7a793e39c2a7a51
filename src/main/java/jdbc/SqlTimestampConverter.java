/*
 * fastjson2 reader producing java.sql.Timestamp. It follows the Date reader's order of cases but
 * keeps nanoseconds, and its JSONB path handles one binary date-time type directly before falling
 * back to the text path.
 */
package jdbc;

import com.alibaba.fastjson2.reader.ObjectReaderImplDate;

import com.alibaba.fastjson2.JSONReader;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class SqlTimestampConverter extends ObjectReaderImplDate {
    public SqlTimestampConverter(String format, Locale locale) {
        super(format, locale);
    }

    @Override
    public Object readObject(JSONReader jsonReader, Type type, Object o, long features) {
        if (jsonReader.isInt()) {
            long millis = jsonReader.readInt64Value();
            if (this.formatUnixTime) {
                // Unix-time format scales seconds to milliseconds; otherwise the number is used as
                // milliseconds.
                millis *= 1000L;
            }
            Timestamp timestamp = new Timestamp(millis);
            return timestamp;
        }

        // Both null and an empty string yield null here, before any pattern is tried.
        if (jsonReader.nextIfNullOrEmptyString()) {
            return null;
        }

        if (this.format != null && !this.formatISO8601 && !this.formatMillis) {
            LocalDateTime ldt;
            ZonedDateTime zdt;
            Instant i;
            long millis;
            int nanos;
            String str = jsonReader.readString();
            if (str.isEmpty()) {
                return null;
            }
            DateTimeFormatter formatter = getDateFormatter();
            if (this.formatHasHour) {
                ldt = LocalDateTime.parse(str, formatter);
                zdt = ldt.atZone(jsonReader.getContext().getZoneId());
            } else {
                LocalDate localDate = LocalDate.parse(str, formatter);
                // Date-only patterns give midnight in the reader context's zone.
                ldt = LocalDateTime.of(localDate, LocalTime.MIN);
                zdt = ldt.atZone(jsonReader.getContext().getZoneId());
            }

            i = zdt.toInstant();
            millis = i.toEpochMilli();
            nanos = i.getNano();

            Timestamp timestamp = new Timestamp(millis);
            if (nanos != 0) {
                // Timestamp(millis) keeps only milliseconds, and setNanos restores the full
                // fraction: a fraction of .123456789 s becomes 123456789 ns instead of 123000000.
                timestamp.setNanos(nanos);
            }
            return timestamp;
        }

        LocalDateTime ldt = jsonReader.readLocalDateTime();
        if (ldt != null) {
            // Timestamp.valueOf reads the local date-time in the JVM default time zone, not in the
            // reader context's zone.
            Timestamp timestamp = Timestamp.valueOf(ldt);
            return timestamp;
        }

        if (jsonReader.wasNull()) {
            return null;
        }

        long millis = jsonReader.readMillisFromString();
        // A zero result counts as null only when the reader has flagged a null.
        if (millis == 0L && jsonReader.wasNull()) {
            return null;
        }

        return new Timestamp(millis);
    }

    @Override
    public Object readJSONBObject(JSONReader jsonReader, Type type, Object o, long features) {
        if (jsonReader.isInt()) {
            long millis = jsonReader.readInt64Value();
            if (this.formatUnixTime) {
                millis *= 1000L;
            }
            Timestamp timestamp = new Timestamp(millis);
            return timestamp;
        }

        if (jsonReader.readIfNull()) {
            return null;
        }

        // For this binary type the value is read as a local date-time and placed in the context
        // zone, unlike readObject, which uses Timestamp.valueOf.
        if (jsonReader.getType() == -88) {
            ZonedDateTime zdt = jsonReader.readLocalDateTime().atZone(
                    jsonReader.getContext().getZoneId());
            Instant i = zdt.toInstant();
            long millis = i.toEpochMilli();
            int nanos = i.getNano();
            Timestamp timestamp = new Timestamp(millis);
            if (nanos != 0) {
                timestamp.setNanos(nanos);
            }
            return timestamp;
        }

        // All other binary types go through the text logic in readObject.
        return this.readObject(jsonReader, type, o, features);
    }
}
