/*
 * An empty abstract base under Kind, which MotionKind extends.
 */
package app.serialization;

import kinds.Kind;

public abstract class AbstractKind extends Kind {
}
