package detailviews

import android.view.View
import androidx.viewbinding.ViewBinding

/** View binding of fragment_interactive_detail (kind 2): the two buttons, icon list and texts. */
class RequestBuilder(
    private val root: View,
    val primaryButton: Any?,
    val secondaryButton: Any?,
    val iconList: Any?,
    val descriptionText: Any?,
    val patternText: Any?,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = root
}
