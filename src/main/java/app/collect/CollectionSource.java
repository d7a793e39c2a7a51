/*
 * Interfaces for supplying untyped collections drawn from an event batch, one of them scoped to a
 * given node.
 */
package app.collect;

import java.util.Collection;

import events.EventBatch;
import nodes.Node;

public interface CollectionSource {
    Collection getItems(EventBatch batch);

    Collection getLinked(EventBatch batch);

    Collection getForNode(Node node, EventBatch batch);

    Collection getRelated(EventBatch batch);
}
