/*
 * A Traversable that also yields two Traversable slices for a given index.
 */
package app.collections2;

public interface IndexedSource extends Traversable {
    Traversable firstSlice(int index);
    Traversable secondSlice(int index);
}
