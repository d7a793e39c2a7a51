/*
 * Field writer that reads its value by calling the getter reflectively with no arguments. Any
 * reflection failure becomes an e_2 whose message names the field.
 */
package app.json;

import com.alibaba.fastjson2.e_2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GetterFieldWriter extends PhoneClient {
    public GetterFieldWriter(String str, int i, long j, String str2, String str3, Class cls, Class cls2, Field field, Method method) {
        super(str, i, j, str2, str3, cls, cls2, field, method);
    }

    @Override
    public final Object getFieldValue(Object obj) {
        try {
            return this.getter.invoke(obj, null);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            StringBuilder sb = new StringBuilder("invoke getter method error, ");
            sb.append(this.name);
            throw new e_2(sb.toString(), e, 0);
        }
    }
}
