/*
 * Removes by holder instead of by element: remove(obj) finds the first PageInfoBuilder whose
 * holder equals a non-null obj and removes that builder, returning false if none matches. Every
 * element must be a PageInfoBuilder.
 */
package app.crash;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExternalListenerList extends CopyOnWriteArrayList {
    @Override // java.util.concurrent.CopyOnWriteArrayList, java.util.AbstractCollection, java.util.List, java.util.Collection
    public final boolean remove(Object obj) {
        Iterator it = iterator();
        while (it.hasNext()) {

            PageInfoBuilder pageInfoBuilder = (PageInfoBuilder) it.next();

            if (pageInfoBuilder.holder != null &&
                    obj != null &&
                    pageInfoBuilder.holder.equals(obj)) {
                return super.remove(pageInfoBuilder);
            }
        }
        return false;
    }
}
