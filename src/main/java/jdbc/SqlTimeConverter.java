/*
 * fastjson2 reader producing java.sql.Time from JSON. It picks a path from the configured format
 * flags: integer epoch values, ISO8601 or millisecond strings, unix seconds, or a custom pattern.
 * Otherwise it reads a plain string, with special handling for zero dates and a compact
 * nine-character form ending in Z.
 */
package jdbc;

import com.alibaba.fastjson2.reader.ObjectReaderImplDate;

import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.util.DateUtils;

import java.lang.reflect.Type;
import java.sql.Time;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.chrono.ChronoZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class SqlTimeConverter extends ObjectReaderImplDate {
    public SqlTimeConverter(String format, Locale locale) {
        super(format, locale);
    }

    @Override
    public Object readObject(JSONReader jsonReader, Type type, Object o, long features) {
        if (jsonReader.isInt()) {
            long millis = jsonReader.readInt64Value();
            if (this.formatUnixTime) {
                // With unix time set, numbers are taken as seconds, so 3600 becomes 3600000 ms.
                millis *= 1000L;
            }
            return new Time(millis);
        }

        if (jsonReader.readIfNull()) {
            return null;
        }

        if (this.formatISO8601 || this.formatMillis) {
            long millis = jsonReader.readMillisFromString();
            return new Time(millis);
        }

        if (this.formatUnixTime) {
            // The value is read as seconds and scaled by 1000, as in the integer branch.
            long seconds = jsonReader.readInt64();
            return new Time(seconds * 1000L);
        }

        ChronoZonedDateTime<?> zdt;
        long millis;
        if (this.format != null) {
            jsonReader.getLocale();

            DateTimeFormatter formatter = getDateFormatter();
            // A pattern that yields no formatter falls back to reading a zoned date-time from the
            // input.
            if (formatter != null) {
                String str = jsonReader.readString();
                if (str.isEmpty()) {
                    return null;
                }

                LocalDateTime ldt;
                // Patterns with both hour and day parse a full date-time. Patterns without an hour
                // give midnight of the parsed date. Patterns with an hour but no day place the
                // time on 1970-01-01.
                if (this.formatHasHour && this.formatHasDay) {
                    ldt = LocalDateTime.parse(str, formatter);
                } else if (!this.formatHasHour) {
                    LocalDate localDate = LocalDate.parse(str, formatter);
                    ldt = LocalDateTime.of(localDate, LocalTime.MIN);
                } else {
                    LocalTime localTime = LocalTime.parse(str, formatter);
                    ldt = LocalDateTime.of(LocalDate.of(1970, 1, 1), localTime);
                }

                // All three cases are read in the reader context's zone, so the same text gives
                // different epoch values in different zones.
                zdt = ldt.atZone(jsonReader.getContext().getZoneId());
                Instant instant = zdt.toInstant();
                millis = instant.toEpochMilli();
            } else {
                zdt = jsonReader.readZonedDateTime();
                millis = zdt.toInstant().toEpochMilli();
            }
            return new Time(millis);
        }

        String str = jsonReader.readString();
        // Zero dates are read as the epoch
        if ("0000-00-00".equals(str) || "0000-00-00 00:00:00".equals(str)) {
            millis = 0;
        } else {
            // Fast path for nine characters ending in 'Z': "12:34:56Z" gives 12:34:56 on
            // DateUtils.LOCAL_DATE_19700101 in DateUtils.DEFAULT_ZONE_ID.
            if (str.length() == 9 && str.charAt(8) == 'Z') {
                char c0 = str.charAt(0);
                char c1 = str.charAt(1);
                char c2 = str.charAt(2);
                char c3 = str.charAt(3);
                char c4 = str.charAt(4);
                char c5 = str.charAt(5);
                char c6 = str.charAt(6);
                char c7 = str.charAt(7);
                LocalTime localTime = null;

                ZoneId z = DateUtils.DEFAULT_ZONE_ID;
                if (c2 == ':' && c5 == ':'
                        && c0 >= '0' && c0 <= '9'
                        && c1 >= '0' && c1 <= '9'
                        && c3 >= '0' && c3 <= '9'
                        && c4 >= '0' && c4 <= '9'
                        && c6 >= '0' && c6 <= '9'
                        && c7 >= '0' && c7 <= '9') {
                    // m, s and n hold the first, second and third digit pairs, which are passed to
                    // LocalTime.of in that order; LocalTime.of rejects out-of-range values such as
                    // 25.
                    int m = (c0 - '0') * 10 + (c1 - '0');
                    int s = (c3 - '0') * 10 + (c4 - '0');
                    int n = (c6 - '0') * 10 + (c7 - '0');
                    localTime = LocalTime.of(m, s, n);
                }

                LocalDateTime ldt = LocalDateTime.of(DateUtils.LOCAL_DATE_19700101, localTime);
                // The trailing Z is only matched and is never parsed as an offset.
                zdt = ldt.atZone(DateUtils.DEFAULT_ZONE_ID);
                millis = zdt.toInstant().toEpochMilli();
            } else {
                // Both empty text and the literal word null map to a null result.
                if (str.isEmpty() || "null".equals(str)) {
                    return null;
                }

                // Time.valueOf requires hh:mm:ss text and throws IllegalArgumentException for
                // anything else.
                return Time.valueOf(str);
            }
        }
        return new Time(millis);
    }

    @Override
    public Object readJSONBObject(JSONReader jsonReader, Type type, Object o, long features) {
        return this.readObject(jsonReader, type, o, features);
    }
}
