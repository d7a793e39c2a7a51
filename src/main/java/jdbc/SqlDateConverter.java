/*
 * fastjson2 reader that turns JSON numbers, strings or nulls into java.sql.Date. It tries, in
 * order: integer epoch values, null, unix-seconds strings, the configured pattern, a local
 * date-time, and last a millisecond value parsed from the string.
 */
package jdbc;

import com.alibaba.fastjson2.reader.ObjectReaderImplDate;

import com.alibaba.fastjson2.JSONReader;

import java.lang.reflect.Type;
import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class SqlDateConverter extends ObjectReaderImplDate {
    public SqlDateConverter(String format, Locale locale) {
        super(format, locale);
    }

    @Override
    public Object readObject(JSONReader jsonReader, Type type, Object o, long features) {
        if (jsonReader.isInt()) {
            long millis = jsonReader.readInt64Value();
            if (this.formatUnixTime) {
                // With unix-time format the number is taken as seconds, so 1700000000 becomes
                // 1700000000000 ms.
                millis *= 1000L;
            }
            return new Date(millis);
        }

        if (jsonReader.readIfNull()) {
            return null;
        }

        if (this.formatUnixTime && jsonReader.isString()) {
            String str = jsonReader.readString();
            // Non-numeric text makes parseLong throw NumberFormatException.
            long millis = Long.parseLong(str) * 1000L;
            return new Date(millis);
        }

        if (this.format != null && !this.formatISO8601 && !this.formatMillis) {
            String str = jsonReader.readString();
            // An empty string under a custom pattern yields null instead of a parse error.
            if (str.isEmpty()) {
                return null;
            }

            LocalDateTime ldt;
            DateTimeFormatter formatter = getDateFormatter();
            Instant i;
            if (this.formatHasHour) {
                ldt = LocalDateTime.parse(str, formatter);
                ZonedDateTime zdt = ldt.atZone(jsonReader.getContext().getZoneId());
                i = zdt.toInstant();
            } else {
                LocalDate localDate = LocalDate.parse(str, formatter);
                ldt = LocalDateTime.of(localDate, LocalTime.MIN);
                ZonedDateTime zdt = ldt.atZone(jsonReader.getContext().getZoneId());
                i = zdt.toInstant();
            }
            return new Date(i.toEpochMilli());
        }

        LocalDateTime ldt = jsonReader.readLocalDateTime();
        if (ldt != null) {
            // Only the date part is kept, and the time of day is dropped.
            return Date.valueOf(ldt.toLocalDate());
        }

        if (jsonReader.wasNull()) {
            return null;
        }

        long millis = jsonReader.readMillisFromString();
        // Zero alone is a real epoch value, so it maps to null only when the reader has also
        // flagged a null.
        if (millis == 0L && jsonReader.wasNull()) {
            return null;
        }
        return new Date(millis);
    }

    @Override
    public Object readJSONBObject(JSONReader jsonReader, Type type, Object o, long features) {
        return this.readObject(jsonReader, type, o, features);
    }
}
