package tools;

import java.util.HashMap;

public abstract class TypeRegistry {
    // Maps a type name to the class that handles it.
    public static final HashMap types = new HashMap<>();

    static {
        // Uses the same monitor ToolCallFunction locks when it writes this map.
        synchronized (TypeRegistry.class) {
            types.put("function", ToolCallFunction.class);
        }
    }
}
