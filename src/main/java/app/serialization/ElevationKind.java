/*
 * Four instances, low, medium, high and max, that have no fields of their own; each is created
 * once and held in its own static constant.
 */
package app.serialization;

public final class ElevationKind extends AbstractElevation {

    public static final ElevationKind low = new ElevationKind();
    public static final ElevationKind medium = new ElevationKind();
    public static final ElevationKind high = new ElevationKind();
    public static final ElevationKind max = new ElevationKind();
}
