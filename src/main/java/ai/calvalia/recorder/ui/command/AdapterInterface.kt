package ai.calvalia.recorder.ui.command

/** The owner a CommandListFragment pushes its edited commands to (ShortcutCommandListener). */
interface AdapterInterface
