/*
 * Click listener that finishes the given DialogActivity whenever an attached view is clicked.
 */
package app.ui.compose

import ai.calvalia.voice.app.ui.activity.DialogActivity
import android.view.View

class DialogCloseListener(
    private val activity: DialogActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
