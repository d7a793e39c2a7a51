/*
 * Name property that reads its descriptor's name once in the constructor and returns that copy
 * afterwards; a null descriptor fails there with NullPointerException.
 */
package app.reflect.internal;

import app.naming.NamedDescriptor;

public final class DescriptorNameProperty extends ReflectValue {
    public final NamedDescriptor descriptor;
    public final String name;

    public DescriptorNameProperty(NamedDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
        this.name = this.descriptor.getName();
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
