package ai.calvalia.recorder.ui.command

import ai.calvalia.recorder.R
import android.content.Context

/** A recordable action and the name it is shown under. */
enum class RecordAction(private val titleResId: Int) {
    CLICK(R.string.action_click);

    fun getDisplay(context: Context): String = context.getString(titleResId)
}
