package app.image;

/**
 * Gives one image load the registry and the request it works with.
 */
public interface RequestContextProvider {

    u0.j_2 getRegistry();

    ImageRequest getRequest();
}
