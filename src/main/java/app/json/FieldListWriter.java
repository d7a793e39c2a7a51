/*
 * Writes a bean by running its field writers in list order. It picks the binary path when the
 * writer's d flag is set, a filtered path when hasFilter reports a filter, and otherwise a plain
 * path.
 */
package app.json;

import com.alibaba.fastjson2.z0_2;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public final class FieldListWriter extends BeanWriter {
    public FieldListWriter(Class cls, String str, String str2, long j, List list) {
        super(cls, str, str2, j, list);
    }

    @Override
    public final void writeObject(z0_2 writer, Object obj, Object obj2, Type type, long j) {
        if (writer.d) {
            writeBinary(writer, obj, obj2, type, j);
        } else if (hasFilter(writer)) {
            // On the filtered path, the second object argument, the type and the feature bits are
            // replaced with null, null and 0.
            writeWithFilter(writer, obj, null, null, 0L);
        } else {
            writer.u0();
            // writeTypeInfo runs only when the writer's l result for these features overlaps this
            // mask.
            if ((writer.l(j) & 0x2000000200L) != 0) {
                writeTypeInfo(writer);
            }
            Iterator it = this.fieldWriters.iterator();
            while (it.hasNext()) {
                ((FieldWriterBase) it.next()).write(writer, obj);
            }
            writer.f();
        }
    }

    @Override
    public final void writeBinary(z0_2 writer, Object obj, Object obj2, Type type, long j) {
        List list = this.fieldWriters;
        int size = list.size();
        // The binary path passes typeNameBytes and typeNameHash to R1 unconditionally, before the
        // fields.
        writer.R1(this.typeNameBytes, this.typeNameHash);
        writer.u0();
        for (int i = 0; i < size; i++) {
            ((FieldWriterBase) list.get(i)).write(writer, obj);
        }
        writer.f();
    }
}
