/*
 * fastjson2 writer for java.util.Date. It checks, in order, unix seconds, epoch milliseconds,
 * ISO8601 and a format pattern, and falls back to the date's toString text.
 */
package jdbc;

import com.alibaba.fastjson2.writer.ObjectWriter;

import com.alibaba.fastjson2.JSONWriter;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

public final class UtilDateWriter extends com.alibaba.fastjson2.codec.DateTimeCodec implements ObjectWriter {

    /**
     * Shared instance with no pattern and no locale.
     */
    public static final UtilDateWriter instance = new UtilDateWriter(null, null);

    public UtilDateWriter(String dateFormat, Locale locale) {
        super(dateFormat, locale);
    }

    @Override
    public void write(JSONWriter jsonWriter, Object object, Object fieldName, Type fieldType, long features) {
        if (object == null) {
            jsonWriter.writeNull();
            return;
        }

        JSONWriter.Context context = jsonWriter.context;
        if (this.formatUnixTime) {
            // Whole seconds by integer division, so 1700000000999 ms gives 1700000000.
            jsonWriter.writeInt64(((Date)object).getTime() / 1000L);
            return;
        }

        if (this.formatMillis) {
            jsonWriter.writeInt64(((Date)object).getTime());
            return;
        }

        if (this.formatISO8601) {

            ZoneId zone = context.getZoneId();
            ZonedDateTime zdt = ZonedDateTime.ofInstant(
                    Instant.ofEpochMilli(
                            ((Date)object).getTime()
                    ),
                    zone);
            ZoneOffset offset = zdt.getOffset();
            int offsetSecond = offset.getTotalSeconds();

            // Milliseconds are written as 0, so the ISO8601 text carries whole seconds plus the
            // context zone's offset.
            jsonWriter.writeDateTimeISO8601(
                    zdt.getYear(),
                    zdt.getMonthValue(),
                    zdt.getDayOfMonth(),
                    zdt.getHour(),
                    zdt.getMinute(),
                    zdt.getSecond(),
                    0,
                    offsetSecond,
                    true);
            return;
        }

        DateTimeFormatter formatter = null;
        // Only a pattern without "dd" gets a formatter. A pattern such as yyyy-MM-dd, or no
        // pattern at all, leads to the toString branch below.
        if (this.format != null && !this.format.contains("dd")) {
            formatter = getDateFormatter();
        }

        if (formatter == null) {
            // Date.toString renders the date in the JVM default zone, not in the writer context's
            // zone.
            jsonWriter.writeString(object.toString());
            return;
        }

        ZoneId zone = context.getZoneId();
        long ep = ((Date) object).getTime();
        Instant i = Instant.ofEpochMilli(ep);
        // The instant is shown in the writer context's zone before it is formatted.
        ZonedDateTime zdt = ZonedDateTime.ofInstant(i, zone);

        String str = formatter.format(zdt);
        jsonWriter.writeString(str);
    }
}
