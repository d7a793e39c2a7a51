/*
 * Value object pairing a function name with its argument string. Equality and hashing use both
 * fields null-safely, and toString always reports output as null.
 */
package tools;

public final class CallFunction {
    public String name;
    public String arguments;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CallFunction)) {
            return false;
        }
        CallFunction other = (CallFunction) o;
        if (name == null ? other.name != null : !name.equals(other.name)) {
            return false;
        }
        if (arguments == null ? other.arguments != null : !arguments.equals(other.arguments)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With both fields null, this step gives 43+59=102, and then (102*59+43)*59+43 = 357642.
        int result = (name == null ? 43 : name.hashCode()) + 59;
        // The trailing 43 stands for the output, which is always null.
        return (result * 59 + (arguments == null ? 43 : arguments.hashCode())) * 59 + 43;
    }

    @Override
    public final String toString() {
        return "ToolCallFunction.CallFunction(name=" + name + ", arguments=" + arguments + ", output=null)";
    }
}
