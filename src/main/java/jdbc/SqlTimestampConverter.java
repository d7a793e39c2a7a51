package jdbc;

import E1.L0_2;

import com.alibaba.fastjson2.p0_2;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Reads java.sql.Timestamp and keeps sub-millisecond nanos when the source has them.
 */
public final class SqlTimestampConverter extends L0_2 {
    public SqlTimestampConverter(String format, Locale locale) {
        super(format, locale);
    }

    @Override
    public Object f(p0_2 jsonReader, Type type, Object o, long features) {
        if (jsonReader.t0()) {
            long millis = jsonReader.E1();
            if (c) {
                millis *= 1000L;
            }
            Timestamp timestamp = new Timestamp(millis);
            return timestamp;
        }

        if (jsonReader.R0()) {
            return null;
        }

        if (b != null && !e && !d) {
            LocalDateTime ldt;
            ZonedDateTime zdt;
            Instant i;
            long millis;
            int nanos;
            String str = jsonReader.t2();
            if (str.isEmpty()) {
                return null;
            }
            DateTimeFormatter formatter = C();
            // With g the text is a date-time; otherwise it is a date at midnight. Both are read in
            // the reader's zone.
            if (g) {
                ldt = LocalDateTime.parse(str, formatter);
                zdt = ldt.atZone(jsonReader.Z().f());
            } else {
                LocalDate localDate = LocalDate.parse(str, formatter);
                ldt = LocalDateTime.of(localDate, LocalTime.MIN);
                zdt = ldt.atZone(jsonReader.Z().f());
            }

            i = zdt.toInstant();
            millis = i.toEpochMilli();
            nanos = i.getNano();

            Timestamp timestamp = new Timestamp(millis);
            // setNanos replaces the fraction taken from millis with the full value, so 123456789
            // keeps the 456789 that millis drop.
            if (nanos != 0) {
                timestamp.setNanos(nanos);
            }
            return timestamp;
        }

        LocalDateTime ldt = jsonReader.M1();
        if (ldt != null) {
            // Timestamp.valueOf treats the local date-time as being in the JVM default zone.
            Timestamp timestamp = Timestamp.valueOf(ldt);
            return timestamp;
        }

        if (jsonReader.L2()) {
            return null;
        }

        long millis = jsonReader.h2();
        // A zero counts as null only if the reader then reports null; otherwise it is the epoch.
        if (millis == 0L && jsonReader.L2()) {
            return null;
        }

        return new Timestamp(millis);
    }

    /**
     * For one type code, a local date-time is read in the reader's zone with nanos kept; every
     * other input defers to f.
     */
    @Override
    public Object j(p0_2 jsonReader, Type type, Object o, long features) {
        if (jsonReader.t0()) {
            long millis = jsonReader.E1();
            if (c) {
                millis *= 1000L;
            }
            Timestamp timestamp = new Timestamp(millis);
            return timestamp;
        }

        if (jsonReader.y1()) {
            return null;
        }

        if (jsonReader.j0() == -88) {
            ZonedDateTime zdt = jsonReader.M1().atZone(
                    jsonReader.a.f());
            Instant i = zdt.toInstant();
            long millis = i.toEpochMilli();
            int nanos = i.getNano();
            Timestamp timestamp = new Timestamp(millis);
            if (nanos != 0) {
                timestamp.setNanos(nanos);
            }
            return timestamp;
        }

        return this.f(jsonReader, type, o, features);
    }
}
