/*
 * fastjson2 writer for java.sql.Timestamp that picks its output from the format flags. The output
 * can be unix seconds, ISO8601 with an offset, a pattern from this codec or from the writer
 * context, epoch milliseconds, or a built-in date-time form.
 */
package jdbc;

import com.alibaba.fastjson2.writer.ObjectWriter;

import com.alibaba.fastjson2.JSONWriter;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class SqlTimestampWriter extends com.alibaba.fastjson2.codec.DateTimeCodec implements ObjectWriter {
    public SqlTimestampWriter(String dateFormat, Locale locale) {
        super(dateFormat, locale);
    }

    @Override
    public void write(JSONWriter jsonWriter, Object object, Object fieldName, Type fieldType, long features) {
        if (object == null) {
            jsonWriter.writeNull();
            return;
        }

        JSONWriter.Context context = jsonWriter.context;
        Timestamp timestamp = (Timestamp) object;
        ZonedDateTime zdt;
        ZoneOffset offset;
        int offsetSecond;
        if (this.formatUnixTime) {

            long millis = timestamp.getTime();
            // The value is written as whole seconds; integer division drops the rest, so 1500 ms
            // gives 1.
            long milliSeconds = millis / 1000L;
            jsonWriter.writeInt64(milliSeconds);
            return;
        }

        ZoneId zone = context.getZoneId();
        // The fields below are taken in the writer context's zone, and offsetSecond is that zone's
        // offset at this instant.
        zdt = ZonedDateTime.ofInstant(timestamp.toInstant(), zone);
        offset = zdt.getOffset();
        offsetSecond = offset.getTotalSeconds();

        if (this.formatISO8601) {
            int nanos = zdt.getNano();
            int millis = nanos % 1000000;
            // The ISO8601 form only fits whole milliseconds. Nanos of 123000000 leave remainder 0
            // and print .123, while 123456789 leaves 456789 and falls through to the pattern path.
            if (millis == 0) {
                jsonWriter.writeDateTimeISO8601(
                        zdt.getYear(),
                        zdt.getMonthValue(),
                        zdt.getDayOfMonth(),
                        zdt.getHour(),
                        zdt.getMinute(),
                        zdt.getSecond(),
                        zdt.getNano() / 1000000,
                        offsetSecond,
                        true);
                return;
            }
        }

        DateTimeFormatter formatter = getDateFormatter();

        if (formatter == null) {
            // A codec without its own pattern uses the writer context's formatter, if there is
            // one.
            formatter = context.getDateFormatter();
        }

        if (formatter == null) {
            // Millisecond format applies only when neither pattern exists.
            if (this.formatMillis) {

                long millis = timestamp.getTime();
                jsonWriter.writeInt64(millis);
                return;
            }

            int nanos = timestamp.getNanos();
            int year = zdt.getYear();
            int month = zdt.getMonthValue();
            int dayOfMonth = zdt.getDayOfMonth();
            int hour = zdt.getHour();
            int minute = zdt.getMinute();
            int second = zdt.getSecond();
            int millis = nanos % 1000000;
            // Whole-millisecond values use the ISO8601 form with the final flag false. Finer
            // fractions are written with writeLocalDateTime instead.
            if (millis == 0) {
                jsonWriter.writeDateTimeISO8601(year, month, dayOfMonth, hour, minute, second, nanos / 1000000, offsetSecond, false);
            } else {
                jsonWriter.writeLocalDateTime(zdt.toLocalDateTime());
            }
        } else {
            String str = formatter.format(zdt);
            jsonWriter.writeString(str);
        }
    }

    @Override
    public void writeJSONB(JSONWriter jsonWriter, Object object, Object fieldName, Type fieldType, long features) {
        if (object == null) {
            jsonWriter.writeNull();
            return;
        }

        // Any pattern routes JSONB output through write; otherwise the local date-time, taken in
        // the JVM default zone, is written.
        LocalDateTime localDateTime = ((Timestamp) object).toLocalDateTime();
        if (this.format != null) {
            this.write(jsonWriter, object, fieldName, fieldType, features);
            return;
        }
        jsonWriter.writeLocalDateTime(localDateTime);
    }
}
