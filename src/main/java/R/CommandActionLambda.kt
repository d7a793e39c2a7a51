/*
 * Routes a four-argument callback to one of two receivers based on kind. Kind 0 copies a package,
 * view id, bitmap and scroll parameters into a ScrollCommandEditor, shows the bitmap and reports
 * whether the editor is now complete. Any other kind casts the fourth argument to a row index and
 * stores it on a CommandListFragment.
 */
package R

import ai.calvalia.recorder.ui.command.CommandListFragment
import android.graphics.Bitmap
import android.view.View
import kotlin.jvm.internal.Lambda
import app.script.ScrollParams

// Kind 0 stores a chosen scroll target; any other kind opens the command's context menu.
class CommandActionLambda(val receiver: Any, val kind: Int) : Lambda<Any>(4), (Any?, Any?, Any?, Any?) -> Any {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
    when (kind) {
      0 -> {
        val pkg = p1 as String
        val viewId = p2 as String
        val shotBitmap = p3 as Bitmap
        val scrollParams = p4 as ScrollParams
        val item = receiver as ScrollCommandEditor
        item.commandText3 = pkg
        item.commandShot3 = viewId
        item.screenshot = shotBitmap
        item.scrollRegion = scrollParams
        item.binding?.icon?.setImageBitmap(shotBitmap)
        // Runs only after all four fields are assigned, so the completeness check sees the new
        // target.
        item.callback.invoke(item.isComplete())
        return Unit
      }
      else -> {
        val _this: CommandListFragment = receiver as CommandListFragment
        val anchor: View = p1 as View
        val selectedIndex: Int = (p4 as Number).toInt()
        // The index is stored before the menu opens, so selectedPosition already holds the pressed
        // row.
        _this.selectedPosition = selectedIndex
        anchor.showContextMenu()
        return true
      }
    }
  }
}
