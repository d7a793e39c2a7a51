/*
 * Pairs two alternate-name properties and takes its name from the first alone.
 */
package app.reflect.internal;

@SuppressWarnings("all")
public final class CompositeNameProperty extends ReflectValue {
    public final AlternateNameProperty first;
    public final AlternateNameProperty second;

    public CompositeNameProperty(AlternateNameProperty first, AlternateNameProperty second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public final String getName() {
        // Reads the first property's cached name field directly, so the second plays no part in
        // the result.
        return this.first.name;
    }
}
