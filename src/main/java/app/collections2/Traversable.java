/*
 * Minimal iterable contract: anything that can hand out an Iterator.
 */
package app.collections2;

import java.util.Iterator;

public interface Traversable {
    Iterator iterator();
}
