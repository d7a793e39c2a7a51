/*
 * Resolves a class id to an event batch, checks whether a reference can be resolved for a node,
 * and lists the items under a reference.
 */
package app.collect;

import java.util.Collection;

import events.EventBatch;
import nodes.ClassId;
import nodes.ClassRef;
import nodes.Node;

public interface ItemResolver {
    EventBatch resolve(ClassId classId);

    boolean canResolve(ClassRef ref,
              Node node);

    Collection listAll(ClassRef ref);
}
