/*
 * Creates the floating voice entry view. Before building its Compose content, it fetches
 * VoiceViewModel; it then hands itself to DispatchLambda with kind 2 to render.
 */
package app.voice.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import ai.calvalia.common.utils.AppInfoHelper
import app.shortcut.ui.DispatchLambda
import app.ui.component.createComposeView
import app.voice.viewmodel.VoiceViewModel
import floating.FloatingViewFactory

class VoiceEntryViewFactory : FloatingViewFactory {
    /**
     * Stays null if the application context is not a ViewModelStoreOwner. Otherwise it is
     * reassigned on every createView call, and ViewModelProvider returns the same instance for
     * that store each time.
     */
    var viewModel: VoiceViewModel? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val appContext = AppInfoHelper.appContext
        if (appContext is ViewModelStoreOwner) {
            viewModel = ViewModelProvider(appContext).get(VoiceViewModel::class.java)
        }
        return context.createComposeView {
            // Passes the current composer and 0 explicitly, calling DispatchLambda's composable
            // body directly.
            DispatchLambda(this@VoiceEntryViewFactory, 2)(currentComposer, 0)
        }
    }

    override fun isCacheable(): Boolean {
        return false
    }
}
