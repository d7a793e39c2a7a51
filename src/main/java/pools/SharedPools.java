/*
 * Holds two shared instances, a DataCollector and a NetworkCallbackHelper, each built once at
 * class load with the argument 7.
 */
package pools;

import app.network.NetworkCallbackHelper;
import location.collect.DataCollector;

public abstract class SharedPools {
    public static final DataCollector primaryPool = new DataCollector(7);

    public static final NetworkCallbackHelper secondaryPool = new NetworkCallbackHelper(7);
}
