/*
 * Reads a field's value by invoking the getter reflectively with no arguments, and wraps failures
 * in an e_2 whose message names the field.
 */
package app.json;

import com.alibaba.fastjson2.e_2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GetterObjectWriter extends PhoneClient {
    public GetterObjectWriter(String str, int i, long j, String str2, String str3, Class cls, Field field, Method method) {
        super(str, i, j, str2, str3, cls, field, method);
    }

    @Override
    public final Object getFieldValue(Object obj) {
        try {
            return this.getter.invoke(obj, null);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            StringBuilder sb = new StringBuilder("invoke getter method error, ");
            sb.append(this.name);
            throw new e_2(sb.toString(), e, 0);
        } catch (InvocationTargetException e2) {
            StringBuilder sb2 = new StringBuilder("invoke getter method error, ");
            sb2.append(this.name);
            Throwable cause = e2.getCause();
            if (cause == null) {
                cause = e2;
            }
            throw new e_2(sb2.toString(), cause, 0);
        }
    }
}
