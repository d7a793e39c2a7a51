/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package app.image;

public final class ImageLoadException extends RuntimeException {

    public ImageLoadException(String msg) {
        super(msg);
    }
}
