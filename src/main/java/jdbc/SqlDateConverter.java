package jdbc;

import E1.L0_2;

import com.alibaba.fastjson2.p0_2;

import java.lang.reflect.Type;
import java.sql.Date;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Reads java.sql.Date from a number, a string in the configured format, or the reader's own date
 * parsing.
 */
public final class SqlDateConverter extends L0_2 {
    public SqlDateConverter(String format, Locale locale) {
        super(format, locale);
    }

    @Override
    public Object f(p0_2 jsonReader, Type type, Object o, long features) {
        if (jsonReader.t0()) {
            long millis = jsonReader.E1();
            // When c is set the number is taken as seconds: 1700000000 becomes 1700000000000 ms.
            if (c) {
                millis *= 1000L;
            }
            return new Date(millis);
        }

        if (jsonReader.y1()) {
            return null;
        }

        // Under c a quoted number is seconds too. Long.parseLong throws on anything but digits and
        // a sign.
        if (c && jsonReader.x0()) {
            String str = jsonReader.t2();
            long millis = Long.parseLong(str) * 1000L;
            return new Date(millis);
        }

        // With a custom format, an empty string is null. g picks date-time parsing, otherwise the
        // date alone is used at midnight, and both are read in the reader's zone.
        if (b != null && !e && !d) {
            String str = jsonReader.t2();
            if (str.isEmpty()) {
                return null;
            }

            LocalDateTime ldt;
            DateTimeFormatter formatter = C();
            Instant i;
            if (this.g) {
                ldt = LocalDateTime.parse(str, formatter);
                ZonedDateTime zdt = ldt.atZone(jsonReader.Z().f());
                i = zdt.toInstant();
            } else {
                LocalDate localDate = LocalDate.parse(str, formatter);
                ldt = LocalDateTime.of(localDate, LocalTime.MIN);
                ZonedDateTime zdt = ldt.atZone(jsonReader.Z().f());
                i = zdt.toInstant();
            }
            return new Date(i.toEpochMilli());
        }

        LocalDateTime ldt = jsonReader.M1();
        if (ldt != null) {
            // Only the date part is kept and the time of day is dropped.
            return Date.valueOf(ldt.toLocalDate());
        }

        if (jsonReader.L2()) {
            return null;
        }

        long millis = jsonReader.h2();
        // A zero counts as null only if the reader then reports null; otherwise it is the epoch.
        if (millis == 0L && jsonReader.L2()) {
            return null;
        }
        return new Date(millis);
    }

    @Override
    public Object j(p0_2 jsonReader, Type type, Object o, long features) {
        return this.f(jsonReader, type, o, features);
    }
}
