/*
 * Lazily builds one shared registry that collects Listener objects in insertion order.
 */
package listener;

import events.Listener;

import java.util.ArrayList;

public class ListenerRegistry {
    public static volatile ListenerRegistry instance;

    public ArrayList listeners;

    /**
     * Double-checked locking on the volatile field, so callers skip the lock once the registry
     * exists.
     */
    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    ListenerRegistry registry = new ListenerRegistry();
                    // The list is filled in before the volatile write, so readers never see a null
                    // list.
                    registry.listeners = new ArrayList();
                    instance = registry;
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // Null is ignored, and a listener passed twice is stored twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
