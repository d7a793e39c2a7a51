/*
 * Lazily supplies the host activity's default ViewModel factory to a fragment; requireActivity
 * throws if the fragment is unattached.
 */
package app.shortcut.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
