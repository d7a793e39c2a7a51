/*
 * Tool call record holding an id, a type and a nested CallFunction, compared and hashed field by
 * field. Loading the class registers it in TypeRegistry.types under "function", which is the same
 * class TypeRegistry's own initializer stores there.
 */
package tools;

public final class ToolCallFunction extends TypeRegistry {
    public String callId;
    public String callType;
    public CallFunction callFunction;

    static {
        // Initializing this class runs TypeRegistry's initializer first, so this put replaces the
        // entry with the same class. It locks the same monitor as that block.
        synchronized (TypeRegistry.class) {
            TypeRegistry.types.put("function", ToolCallFunction.class);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ToolCallFunction)) {
            return false;
        }
        ToolCallFunction other = (ToolCallFunction) o;
        if (callId == null ? other.callId != null : !callId.equals(other.callId)) {
            return false;
        }
        if (callType == null ? other.callType != null : !callType.equals(other.callType)) {
            return false;
        }
        if (callFunction == null ? other.callFunction != null : !callFunction.equals(other.callFunction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = (callId == null ? 43 : callId.hashCode()) + 59;
        result = result * 59 + (callType == null ? 43 : callType.hashCode());
        // The nested part delegates to CallFunction.hashCode. With all three fields null, the
        // steps give 102, then 6061, then 357642.
        return result * 59 + (callFunction != null ? callFunction.hashCode() : 43);
    }

    @Override
    public final String toString() {
        return "ToolCallFunction(id=" + callId + ", type=" + callType + ", function=" + callFunction + ")";
    }
}
