package request

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of the set-text editor row (command_editor_set_text). */
class RequestBuilder(
    @JvmField val root: View,
    @JvmField val closeDialogCheck: Any?,
    @JvmField val continueOnFailCheck: Any?,
    @JvmField val timeoutEdit: Any?,
    @JvmField val shotEdit: Any?,
    @JvmField val imageView: Any?,
    @JvmField val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = root
}
