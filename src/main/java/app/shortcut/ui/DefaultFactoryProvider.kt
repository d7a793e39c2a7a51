/*
 * Lazily supplies the default ViewModel factory of a fragment's host activity; requireActivity
 * throws if the fragment is not attached when invoked.
 */
package app.shortcut.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
