/*
 * Nine instances, from bounce to spring, each created once when the class loads and held in a
 * static constant. The class adds no fields or methods to AbstractKind, so code selects a kind by
 * referring to one of these fields.
 */
package app.serialization;

public final class MotionKind extends AbstractKind {

    public static final MotionKind bounce = new MotionKind();
    public static final MotionKind ease = new MotionKind();
    public static final MotionKind fade = new MotionKind();
    public static final MotionKind linear = new MotionKind();
    public static final MotionKind none = new MotionKind();
    public static final MotionKind rotate = new MotionKind();
    public static final MotionKind scale = new MotionKind();
    public static final MotionKind slide = new MotionKind();
    public static final MotionKind spring = new MotionKind();
}
