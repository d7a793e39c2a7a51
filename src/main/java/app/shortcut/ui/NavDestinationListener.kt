/*
 * Turns on the action bar's up arrow each time navigation reaches a destination. kind selects the
 * activity type to cast to: 0 means InteractiveDetailActivity and any other value means
 * ShortcutDetailActivity.
 */
package app.shortcut.ui

import ai.calvalia.recorder.ui.shortcut.InteractiveDetailActivity
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination

class NavDestinationListener(private val activity: AppCompatActivity, private val kind: Int) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        when (kind) {
            KIND_INTERACTIVE_DETAIL -> {
                // The cast throws ClassCastException if the activity is not the type that kind
                // selects; an activity without an action bar is skipped.
                val detailActivity = activity as InteractiveDetailActivity
                detailActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            else -> {
                val detailActivity = activity as ShortcutDetailActivity
                detailActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    companion object {
        private const val KIND_INTERACTIVE_DETAIL: Int = 0
    }
}
