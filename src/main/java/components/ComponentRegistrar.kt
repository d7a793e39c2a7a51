package components

import android.view.View
import android.widget.EditText
import androidx.viewbinding.ViewBinding

/** View binding of a one-field editor row (clipboard, wait): root and its text field. */
class ComponentRegistrar(
    @JvmField val kind: Int,
    @JvmField val root: View,
    @JvmField val textEdit: EditText,
) : ViewBinding {
    override fun getRoot(): View = root
}
