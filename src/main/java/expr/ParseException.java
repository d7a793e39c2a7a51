/*
 * Checked exception declared by JsonDecoder.decode; it carries a message and, optionally, the
 * underlying cause.
 */
package expr;

public final class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
