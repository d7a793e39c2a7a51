/*
 * Writes a primitive int field, reading it by memory offset when one is known and through
 * reflection otherwise. getFieldValue, write and writeValue all go through getIntValue.
 */
package app.json;

import com.alibaba.fastjson2.e_2;
import com.alibaba.fastjson2.x0_2;
import com.alibaba.fastjson2.z0_2;

import java.lang.reflect.Field;

import util.UnsafeAccess;

public final class IntFieldWriter extends PhoneClient {
    public IntFieldWriter(String str, int i, long j, String str2, String str3, Field field) {
        super(str, i, j, str2, str3, Integer.TYPE, Integer.TYPE, field, null);
    }

    @Override
    public final Object getFieldValue(Object obj) {
        return getIntValue(obj);
    }

    @Override
    public final boolean write(z0_2 writer, Object obj) {
        int intValue = getIntValue(obj);
        // A zero value is skipped when NotWriteDefaultValue is enabled, and write returns false to
        // report that nothing was written.
        if (intValue == 0 && writer.U(x0_2.NotWriteDefaultValue)) {
            return false;
        }
        writeInt(writer, intValue);
        return true;
    }

    @Override
    public final void writeValue(z0_2 writer, Object obj) {
        writer.Z0(getIntValue(obj));
    }

    public final int getIntValue(Object obj) {
        String str = this.name;
        // A null target fails with the same e_2 message used for reflection failures.
        if (obj == null) {
            throw new e_2("field.get error, " + str);
        }
        try {
            long j = this.fieldOffset;
            // An offset of -1 means no offset is available, so the reflective Field is read
            // instead.
            if (j != -1) {
                return UnsafeAccess.UNSAFE.getInt(obj, j);
            }
            return this.field.getInt(obj);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            throw new e_2("field.get error, " + str, e);
        }
    }
}
