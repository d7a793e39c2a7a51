package ai.calvalia.assistant

import ai.calvalia.common.utils.AppInfoHelper
import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The Application: gives the app-wide context to AppInfoHelper, and owns the view models that the
 * voice screens and VoiceService share (they cast applicationContext to ViewModelStoreOwner).
 */
class AssistantApplication : Application(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        AppInfoHelper.appContext = this
    }
}
