/*
 * Returns, on each call, the given activity's default ViewModel factory, which is read at invoke
 * time and not when the object is built.
 */
package app.shortcut.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ComponentActivityViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
