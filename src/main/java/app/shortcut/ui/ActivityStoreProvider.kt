/*
 * Supplies a ComponentActivity's ViewModelStore for modes 0, 2 and 4 and its default creation
 * extras for any other mode, returned as Any so callers must cast.
 */
package app.shortcut.ui

import androidx.activity.ComponentActivity

class ActivityStoreProvider(private val activity: ComponentActivity, private val mode: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when(mode) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelCreationExtras
            2 -> activity.viewModelStore
            3 -> activity.defaultViewModelCreationExtras
            4 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
