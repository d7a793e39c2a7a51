package jdbc;

import J1.j0_2;

import com.alibaba.fastjson2.w0_2;
import com.alibaba.fastjson2.z0_2;

import java.lang.reflect.Type;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Writes java.util.Date as seconds, millis, date-time parts, a formatted string or toString,
 * chosen by the flags.
 */
public final class UtilDateWriter extends w1.b_2 implements j0_2 {

    public static final UtilDateWriter instance = new UtilDateWriter(null, null);

    public UtilDateWriter(String dateFormat, Locale locale) {
        super(dateFormat, locale);
    }

    @Override
    public void n(z0_2 jsonWriter, Object object, Object fieldName, Type fieldType, long features) {
        if (object == null) {
            jsonWriter.p1();
            return;
        }

        w0_2 context = jsonWriter.a;
        if (c) {
            // Division truncates toward zero: 1500 ms writes 1, and -1500 ms writes -1.
            jsonWriter.c1(((Date)object).getTime() / 1000L);
            return;
        }

        if (d) {
            jsonWriter.c1(((Date)object).getTime());
            return;
        }

        if (e) {

            // Fields come from the writer's zone. Milliseconds are written as 0, and the offset is
            // given in seconds, so +08:00 is 28800.
            ZoneId zone = context.e();
            ZonedDateTime zdt = ZonedDateTime.ofInstant(
                    Instant.ofEpochMilli(
                            ((Date)object).getTime()
                    ),
                    zone);
            ZoneOffset offset = zdt.getOffset();
            int offsetSecond = offset.getTotalSeconds();

            jsonWriter.K0(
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
        if (this.b != null && !this.b.contains("dd")) {
            formatter = C();
        }

        // Without a formatter, the Date's own toString text is written.
        if (formatter == null) {
            jsonWriter.D1(object.toString());
            return;
        }

        // Formats in the writer's zone, so output depends on the context's zone setting.
        ZoneId zone = context.e();
        long ep = ((Date) object).getTime();
        Instant i = Instant.ofEpochMilli(ep);
        ZonedDateTime zdt = ZonedDateTime.ofInstant(i, zone);

        String str = formatter.format(zdt);
        jsonWriter.D1(str);
    }
}
