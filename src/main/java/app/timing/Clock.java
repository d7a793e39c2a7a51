/*
 * Records a monotonic nanosecond timestamp once, when the class is first initialized.
 */
package app.timing;

public abstract class Clock {
    public static final int ZERO = 0;
    public static final long startNanos = System.nanoTime();
}
