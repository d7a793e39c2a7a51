/*
 * A single predicate that decides whether an event batch is accepted under a given context.
 */
package app.collect;

import context.Context2;
import events.EventBatch;

public interface ItemFilter {
    boolean accepts(EventBatch batch, Context2 context);
}
