/*
 * Holds one shared IndexedInitializer created with the argument 7.
 */
package app.constants;

import lambdas.IndexedInitializer;

public abstract class SharedConstants {
    public static final IndexedInitializer sharedCache = new IndexedInitializer(7);
}
