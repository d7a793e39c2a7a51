/*
 * A mutable pair of two objects with null-safe value equality, an XOR-combined hash and a braced
 * text form.
 */
package app.geometry;

public final class Pair2 {
    public Object first;
    public Object second;

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Pair2)) {
            return false;
        }
        Pair2 pair = (Pair2) other;
        Object otherFirst = pair.first;
        Object first = this.first;
        // The identity check comes first and covers the both-null and same-object cases before
        // equals is tried, which keeps null parts from throwing.
        if (otherFirst == first || (otherFirst != null && otherFirst.equals(first))) {
            Object otherSecond = pair.second;
            Object second = this.second;
            if (otherSecond == second || (otherSecond != null && otherSecond.equals(second))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        int secondHash = 0;
        int firstHash = first == null ? 0 : first.hashCode();
        Object second = this.second;
        if (second != null) {
            secondHash = second.hashCode();
        }
        // XOR makes the hash independent of order, so swapping first and second keeps it the same,
        // and a pair whose two parts hash alike, such as (x, x), hashes to 0.
        return firstHash ^ secondHash;
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
