/*
 * Name property backed by a descriptor whose name is read only once.
 */
package app.reflect.internal;

import app.naming.NamedDescriptor;

@SuppressWarnings("all")
public final class AlternateNameProperty extends ReflectValue {
    public final NamedDescriptor descriptor;
    public final String name;

    public AlternateNameProperty(NamedDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
        // Because the name is cached here, getName never sees a later change; a null descriptor
        // throws NullPointerException at construction.
        this.name = this.descriptor.getName();
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
