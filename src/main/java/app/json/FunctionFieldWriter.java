/*
 * Field writer whose value comes from a supplied function instead of reflection. One constructor
 * takes a Function for a boxed Long field, and the other takes a ToLongFunction for a primitive
 * long. kind records which one was given (0 or 1), and every method switches on it to cast
 * function back to the right interface. Kind 1 has its own paths in write and writeValue, while
 * kind 0 defers to the superclass there.
 */
package app.json;

import com.alibaba.fastjson2.z0_2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Function;
import java.util.function.ToLongFunction;

public final class FunctionFieldWriter extends PhoneClient {
    /**
     * Holds either a Function or a ToLongFunction, and only kind says which, so both fields must
     * be set together.
     */
    public final Object function;
    public final int kind;

    public FunctionFieldWriter(String str, int i, long j, String str2, String str3, Field field, Method method, Function function) {
        super(str, i, j, str2, str3, Long.class, field, method);
        this.kind = 0;
        this.function = function;
    }

    @Override
    public final Object getFieldValue(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Function) this.function).apply(obj);
            default:
                // For kind 1, the long result is boxed to Long on return.
                return ((ToLongFunction) this.function).applyAsLong(obj);
        }
    }

    @Override
    public final Function getFunction() {
        switch (this.kind) {
            case 0:
                return (Function) this.function;
            default:
                // A ToLongFunction is not a Function, so kind 1 returns whatever the superclass
                // gives.
                return super.getFunction();
        }
    }

    @Override
    public final boolean write(z0_2 writer, Object obj) {
        switch (this.kind) {
            case 1:
                long j;
                try {
                    j = ((ToLongFunction) this.function).applyAsLong(obj);
                } catch (RuntimeException e) {
                    if (!writer.V()) {
                        throw e;
                    }
                    return false;
                }
                writeLong(writer, j);
                return true;
            default:
                return super.write(writer, obj);
        }
    }

    @Override
    public final void writeValue(z0_2 writer, Object obj) {
        switch (this.kind) {
            case 1:
                // Unlike write, this path catches nothing, so a throwing function propagates.
                writer.c1(((ToLongFunction) this.function).applyAsLong(obj));
                return;
            default:
                super.writeValue(writer, obj);
                return;
        }
    }

    public FunctionFieldWriter(String str, int i, long j, String str2, String str3, Field field, Method method, ToLongFunction toLongFunction) {
        super(str, i, j, str2, str3, Long.TYPE, field, method);
        this.kind = 1;
        this.function = toLongFunction;
    }
}
