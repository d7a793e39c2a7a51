/*
 * Handle for a running request: its Deferred job and a dispose hook.
 */
package app.image;

import kotlinx.coroutines.Deferred;

public interface Disposable {

    Deferred getJob();

    void dispose();
}
