package ai.calvalia.assistant

import ai.calvalia.common.utils.AppInfoHelper
import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.ui.ListenerAdapter
import logging.Logger

/**
 * The Application: gives the app-wide context to AppInfoHelper, registers the log upload with
 * Logger (ListenerAdapter.onLog; the kind is not read there), and owns the view models that the
 * voice screens and VoiceService share (they cast applicationContext to ViewModelStoreOwner).
 */
class AssistantApplication : Application(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        AppInfoHelper.appContext = this
        Logger.addListener(ListenerAdapter(this, 0))
    }
}
