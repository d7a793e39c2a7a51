package app.image;

import T7.J_2;

/**
 * Handle for one image request; dispose stops it and getJob exposes its work.
 */
public interface Disposable {

    J_2 getJob();

    void dispose();
}
