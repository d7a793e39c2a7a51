package kinds;

/**
 * The empty base of app.serialization's kinds: ShapeKind extends it directly, MotionKind and
 * ElevationKind through AbstractKind and AbstractElevation.
 */
public abstract class Kind {
}
