/*
 * Mixes ListItem-only value lookups with unfiltered insertion: add accepts any object, so such
 * elements can be stored yet only reached by index.
 */
package app.collections;

import app.types.ListItem;

import java.util.ArrayList;

// Lookups and removals only consider ListItem elements; anything else is treated as absent.
public final class SFilteredArrayList extends ArrayList implements SCollection {
    @Override
    public final boolean contains(Object element) {
        // null also fails instanceof, so contains(null) is false even when a null was added.
        if (!(element instanceof ListItem)) {
            return false;
        }
        return super.contains((ListItem) element);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof ListItem)) {
            return -1;
        }
        return super.indexOf((ListItem) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ListItem)) {
            return -1;
        }
        return super.lastIndexOf((ListItem) obj);
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof ListItem)) {
            return false;
        }
        return super.remove((ListItem) element);
    }

    /**
     * Sets the initial capacity only; the list starts empty.
     */
    public SFilteredArrayList(int i) {
        super(i);
    }
}
