/*
 * Container for local functions, lambdas and similar declarations that reflection cannot
 * introspect. Every overridden lookup except getTypeParameter throws ReflectionNotSupportedError
 * with one shared message and argument 0. getTypeParameter returns null.
 */
package app.reflect.internal;

import app.descriptors.TypeParameterDescriptor;
import app.names.Node;

import java.util.Collection;

public final class UnsupportedLocalContainer extends ReflectContainer {
    /**
     * Shared instance created at class load; the public constructor still allows more instances,
     * which behave the same because the class holds no state.
     */
    public static final UnsupportedLocalContainer instance;

    static {
        UnsupportedLocalContainer container = new UnsupportedLocalContainer();
        instance = container;
    }

    public UnsupportedLocalContainer() {
    }

    @Override
    public final Collection findMembersByName(Node name) {
        throw new ReflectionNotSupportedError("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection", 0);
    }

    @Override
    public final TypeParameterDescriptor getTypeParameter(int index) {
        // Returns null for any index, including negatives, rather than throwing like the other
        // lookups.
        return null;
    }

    @Override
    public final Collection findPropertiesByName(Node name) {
        throw new ReflectionNotSupportedError("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection", 0);
    }

    @Override
    public final Collection getDeclaredMembers() {
        throw new ReflectionNotSupportedError("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection", 0);
    }

    @Override
    public final Class getJavaClass() {
        // Asking for the Java class throws too, with the same message and argument.
        throw new ReflectionNotSupportedError("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection", 0);
    }
}
