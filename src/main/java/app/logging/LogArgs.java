/*
 * Holds a shared one-element array containing "[]" and a value slot of any type.
 */
package app.logging;

public final class LogArgs {

    public static final String[] emptyArgs = new String[]{"[]"};

    public Object value;
}
