package app.json;

import com.alibaba.fastjson2.d_2;
import com.alibaba.fastjson2.z0_2;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public final class BigDecimalArrayWriter extends BaseValueWriter {
    public static final BigDecimalArrayWriter INSTANCE = new BigDecimalArrayWriter();
    public static final byte[] TYPE_NAME = d_2.d("[BigDecimal");

    public BigDecimalArrayWriter() {
        super(0);
    }

    @Override
    public final void writeObject(z0_2 writer, Object obj, Object obj2, Type type, long j) {
        int i = 0;
        if (obj == null) {
            // Depending on the feature mask, a null array is written either as an empty array or
            // as null.
            if (writer.S(4194368L)) {
                writer.s0();
                writer.d();
                return;
            } else {
                writer.p1();
                return;
            }
        }
        BigDecimal[] bigDecimalArr = (BigDecimal[]) obj;
        writer.s0();
        while (i < bigDecimalArr.length) {
            // A separator goes before every element except the first.
            if (i != 0) {
                writer.H0();
            }
            writer.N0(bigDecimalArr[i], 0L, null);
            i++;
        }
        writer.d();
    }

    @Override
    public final void writeBinary(z0_2 writer, Object obj, Object obj2, Type type, long j) {
        if (obj == null) {
            writer.p1();
            return;
        }
        // The type name is only written when g0 returns true for this value and declared type.
        if (writer.g0(obj, type)) {
            writer.R1(TYPE_NAME, -2138534155605614069L);
        }
        BigDecimal[] bigDecimalArr = (BigDecimal[]) obj;
        // The binary form writes the length up front and has no closing marker, unlike the text
        // form.
        writer.t0(bigDecimalArr.length);
        for (BigDecimal bigDecimal : bigDecimalArr) {
            writer.N0(bigDecimal, 0L, null);
        }
    }
}
