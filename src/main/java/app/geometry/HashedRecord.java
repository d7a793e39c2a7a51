/*
 * An immutable record of a list, an escape character, a weight, a label and a tag, whose hash uses
 * only the character, the tag and the label.
 */
package app.geometry;

import java.util.ArrayList;
import java.util.List;

public final class HashedRecord {
    public final char esc;
    public final String label;
    public final List list;
    public final String tag;
    public final double weight;

    public HashedRecord(ArrayList list, char esc, double weight, String label, String tag) {
        this.list = list;
        this.esc = esc;
        this.weight = weight;
        this.label = label;
        this.tag = tag;
    }

    /**
     * Static, so callers can compute the hash from the three parts without an instance; a null
     * label throws NullPointerException.
     */
    public static int computeHash(char esc, String tag, String label) {
        return label.hashCode() + HashStep.addThenMultiply(esc * 31, 31, tag);
    }

    @Override
    public final int hashCode() {
        return computeHash(this.esc, this.tag, this.label);
    }
}
