/*
 * Checked exception for api-key failures: the no-argument form uses a fixed message, and the
 * others pass a message or cause through.
 */
package app.apikey;

public final class ApiKeyException extends Exception {
    public ApiKeyException() {
        super("Can not find api-key.");
    }

    public ApiKeyException(String str) {
        super(str);
    }

    public ApiKeyException(String str, Throwable th) {
        super(str, th);
    }

    public ApiKeyException(Throwable th) {
        super(th);
    }
}
