package R

/**
 * The host of the command rows that can open ChooseTargetActivity (ShortcutDetailActivity).
 * screenshot.ScreenshotTask launches the picker through it once the screen has been captured.
 */
interface TargetChooserLauncher
