/*
 * Wraps VoiceWindowContentLambda of the matching kind in a new Compose view on every createView
 * call. Kinds 0, 1 and any other value give the entry, listening and loading bubbles.
 */
package app.voice.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.component.createComposeView
import floating.FloatingViewFactory

class WindowViewFactory(private val kind: Int) : FloatingViewFactory {
    override fun createView(context: Context, parent: ViewGroup): View {
        // Any kind other than 0 or 1 (for example 5) is passed on as 2, which
        // VoiceWindowContentLambda also treats as its fallback.
        return when (kind) {
            0 -> context.createComposeView {
                VoiceWindowContentLambda(context, 0)()
            }
            1 -> context.createComposeView {
                VoiceWindowContentLambda(context, 1)()
            }
            else -> context.createComposeView {
                VoiceWindowContentLambda(context, 2)()
            }
        }
    }

    override fun isCacheable(): Boolean {
        // Only kind 0, the entry bubble, reports itself as cacheable; both status views report
        // false.
        return when (kind) {
            0 -> true
            1 -> false
            else -> false
        }
    }
}
