/*
 * Empty extension of EventListener that declares no members of its own.
 */
package app.service.api;

import app.service.core.EventListener;

public interface BaseEventListener extends EventListener {
}
