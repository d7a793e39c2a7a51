/*
 * Gives access to a Coil component registry and to the image request.
 */
package app.image;

import coil3.ComponentRegistry;
import coil3.request.ImageRequest;

public interface RequestContextProvider {

    ComponentRegistry getRegistry();

    ImageRequest getRequest();
}
