package R

/**
 * The host of the scroll row that can open ScrollEditorActivity (ShortcutDetailActivity).
 * shared.QueuedTask launches the editor through it once the screen has been captured.
 */
interface ScrollEditorLauncher
