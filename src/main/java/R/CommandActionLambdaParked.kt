package R

// The role of R.CommandActionLambda that waits for CommandListFragment (out of the build): any kind
// but 0 opens the command's context menu. It joins the when of CommandActionLambda.invoke again
// once CommandListFragment compiles.

import ai.calvalia.recorder.ui.command.CommandListFragment
import android.view.View

internal fun CommandActionLambda.parkedInvoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
    when (kind) {
      else -> {
        val _this: CommandListFragment = receiver as CommandListFragment
        val anchor: View = p1 as View
        // p4 is the position. p2 and p3 are unused on this path.
        val selectedIndex: Int = (p4 as Number).toInt()
        _this.selectedPosition = selectedIndex
        anchor.showContextMenu()
        return true
      }
    }
}
