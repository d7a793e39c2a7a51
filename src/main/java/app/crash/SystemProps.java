/*
 * Looks up android.os.SystemProperties by reflection once, at class load, and exposes the class
 * and its get(String) method for reading properties.
 */
package app.crash;

import java.lang.reflect.Method;

/**
 * SystemProperties 操作类
 */
public abstract class SystemProps {

    public static final Class systemPropertiesClass;
    public static final Method getPropertyMethod;
    public static final boolean available;

    static {
        boolean enabled = false;

        Class clazz = null;
        Method getProperty = null;
        do {
            try {
                clazz = Class.forName("android.os.SystemProperties");

                getProperty = clazz.getMethod("get", String.class);
                // set is only probed: available becomes true only when both get and set exist; if
                // either lookup fails, the fields keep whatever was found before the failure.
                clazz.getMethod("set", String.class, String.class);

                enabled = true;
            } catch (Exception ignored) {
                break;
            }

        } while (false);

        available = enabled;

        systemPropertiesClass = clazz;
        getPropertyMethod = getProperty;
    }

}
