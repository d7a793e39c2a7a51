/*
 * Supplies a floating view whose Compose content is DialogContentLambda of kind 2, given this
 * factory and the context, and reports itself as not cacheable.
 */
package app.voice.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.privacy.dialog.DialogContentLambda
import app.ui.component.createComposeView
import floating.FloatingViewFactory

class ComposeViewFactory : FloatingViewFactory {
    override fun createView(context: Context, parent: ViewGroup): View {
        return context.createComposeView {
            DialogContentLambda(2, this@ComposeViewFactory, context)()
        }
    }

    override fun isCacheable(): Boolean {
        return false
    }
}
