package app.settings2

import ai.calvalia.assistant.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * MainActivity's start-up step (MainSetup runs it on IO): the once-a-day user check, which routes
 * to the login screen when nobody is logged in; routing needs the main thread.
 */
suspend fun MainStartupTask(activity: MainActivity) {
    withContext(Dispatchers.Main) {
        launchCheckCoroutine(activity)
    }
}
