/*
 * Function object that returns the given activity's default ViewModel factory each time it is
 * invoked.
 */
package ai.calvalia.recorder.ui.command

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
