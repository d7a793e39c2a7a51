/*
 * Recording start, stop and update callbacks; all default to no-ops, so implementers override only
 * what they need.
 */
package app.event.listener;

import app.recording.Recording;

public interface RecordingListener {
    default void onStart(Recording recording) {
    }

    default void onStop(Recording recording) {
    }

    default void onUpdate(Recording recording) {
    }
}
