/*
 * Returns the host activity's default ViewModel factory each time it is invoked, so the fragment
 * must be attached at that point.
 */
package app.shortcut.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class ActivityFactoryLookupCopy(
    private val fragment: Fragment
) : Function0<Any> {
    override fun invoke(): Any {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
