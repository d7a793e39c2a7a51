/*
 * Serializes BigDecimal arrays with fastjson2. write emits text JSON as a bracketed,
 * comma-separated list. writeJSONB emits the binary form, optionally prefixed with the array type
 * name, and puts the element count up front instead of separators. Each element goes through
 * writeDecimal with zero feature bits and no format.
 */
package app.json;

import com.alibaba.fastjson2.JSONB;
import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.writer.ObjectWriterPrimitiveImpl;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public final class BigDecimalArrayWriter extends ObjectWriterPrimitiveImpl {
    public static final BigDecimalArrayWriter INSTANCE = new BigDecimalArrayWriter();
    /**
     * Type name bytes are written before a JSONB array only when the writer asks for type info,
     * together with the fixed hash passed at that call.
     */
    public static final byte[] TYPE_NAME = JSONB.toBytes("[BigDecimal");

    public BigDecimalArrayWriter() {
        super();
    }

    @Override
    public final void write(JSONWriter writer, Object obj, Object obj2, Type type, long j) {
        int i = 0;
        if (obj == null) {
            // A null array becomes [] when the writer has this feature mask enabled, and a JSON
            // null otherwise.
            if (writer.isEnabled(4194368L)) {
                writer.startArray();
                writer.endArray();
                return;
            } else {
                writer.writeNull();
                return;
            }
        }
        BigDecimal[] bigDecimalArr = (BigDecimal[]) obj;
        writer.startArray();
        while (i < bigDecimalArr.length) {
            // Commas go only between elements, so two elements print as [a,b] and an empty array
            // as [].
            if (i != 0) {
                writer.writeComma();
            }
            writer.writeDecimal(bigDecimalArr[i], 0L, null);
            i++;
        }
        writer.endArray();
    }

    @Override
    public final void writeJSONB(JSONWriter writer, Object obj, Object obj2, Type type, long j) {
        if (obj == null) {
            writer.writeNull();
            return;
        }
        if (writer.isWriteTypeInfo(obj, type)) {
            writer.writeTypeName(TYPE_NAME, -2138534155605614069L);
        }
        BigDecimal[] bigDecimalArr = (BigDecimal[]) obj;
        // The length goes into the JSONB array header, which is why this loop writes no separators
        // and no closing call follows.
        writer.startArray(bigDecimalArr.length);
        for (BigDecimal bigDecimal : bigDecimalArr) {
            writer.writeDecimal(bigDecimal, 0L, null);
        }
    }
}
