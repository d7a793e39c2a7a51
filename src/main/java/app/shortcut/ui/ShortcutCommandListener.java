/*
 * Adapter callback object that keeps a reference to the command fragment it was created for, set
 * once in the constructor.
 */
package app.shortcut.ui;

import ai.calvalia.recorder.ui.command.AdapterInterface;
import ai.calvalia.recorder.ui.shortcut.ShortcutCommandFragment;

public final class ShortcutCommandListener implements AdapterInterface {
    public final ShortcutCommandFragment fragment;

    public ShortcutCommandListener(ShortcutCommandFragment shortcutCommandFragment) {
        this.fragment = shortcutCommandFragment;
    }

}
