/*
 * An empty abstract base under Kind, which ElevationKind extends.
 */
package app.serialization;

import kinds.Kind;

public abstract class AbstractElevation extends Kind {
}
