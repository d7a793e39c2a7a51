/*
 * Acts as the callback for a screenshot capture, receiving a package name, a view id and the
 * screenshot data. The kind decides which command row type owner is cast to and which of its
 * fields receive the three values. Once the fields are set, the row's callback is told whether the
 * row is now complete.
 */
package R

public class ShotResultHandler : (kotlin.String, kotlin.String, app.script.ScreenshotData) -> kotlin.Unit {
  public val kind: kotlin.Int

  public val owner: CommandRow

  public constructor(owner: CommandRow, kind: kotlin.Int) {
    this.owner = owner
    this.kind = kind
  }

  public override fun invoke(pkg: kotlin.String, viewId: kotlin.String, shot: app.script.ScreenshotData) {
    when (kind) {
      0 -> {
        val item = owner as ShotCommandItem
        item.binding?.icon?.setImageBitmap(shot.bitmap)
        item.commandText2 = pkg
        item.commandShot2 = viewId
        item.shotParams = shot
        // The completeness check runs after all three fields are stored, so it sees the new
        // values.
        item.callback(item.isComplete())
      }
      1 -> {
        val item = owner as LongClickCommandItem
        item.views?.icon?.setImageBitmap(shot.bitmap)
        item.packageName = pkg
        item.viewId = viewId
        item.shotInfo = shot
        item.callback(item.isComplete())
      }
      else -> {
        val item = owner as LaunchCommandRow
        item.textValue = pkg
        item.targetValue = viewId
        item.picture = shot
        item.callback(item.isComplete())
        // This row refreshes its image after the callback, while kinds 0 and 1 set the icon bitmap
        // before storing fields.
        item.updateImage()
      }
    }
  }
}
