package binding

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of fragment_command_list. */
class FragmentCommandListBinding(
    @JvmField val root: View,
    @JvmField val actionBar: Any?,
    @JvmField val commands: Any?,
    @JvmField val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = root
}
