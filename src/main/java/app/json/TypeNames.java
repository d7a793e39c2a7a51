/*
 * Holds the type name of UnsafeAccess, computed once when the class loads.
 */
package app.json;

import types.TypeNameUtils;
import util.UnsafeAccess;

public abstract class TypeNames {
    public static final String CLASS_NAME = TypeNameUtils.typeName(UnsafeAccess.class);
}
