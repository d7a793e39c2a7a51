/*
 * Three instances without fields, first, second and third, that extend Kind directly.
 */
package app.serialization;

import kinds.Kind;

public final class ShapeKind extends Kind {

    public static final ShapeKind first = new ShapeKind();
    public static final ShapeKind second = new ShapeKind();
    public static final ShapeKind third = new ShapeKind();
}
