package holder

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of a list row; the slots hold the row's views in layout order. */
class BindingHolder(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = first as View
}
