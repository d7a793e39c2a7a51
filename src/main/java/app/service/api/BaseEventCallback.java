/*
 * Empty extension of EventCallback that declares no members of its own.
 */
package app.service.api;

import app.service.core.EventCallback;

public interface BaseEventCallback extends EventCallback {
}
