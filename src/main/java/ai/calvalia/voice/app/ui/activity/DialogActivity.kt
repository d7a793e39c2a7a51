/*
 * Shows a full-width, dialog-style window anchored to the bottom of the screen, with a negative
 * and a positive button. Each button gets a DialogCloseListener for this activity.
 */
package ai.calvalia.voice.app.ui.activity

import ai.calvalia.voice.app.R
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBindings
import app.binding.Holder
import app.ui.compose.DialogCloseListener

class DialogActivity : AppCompatActivity() {
    lateinit var binding: Holder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(R.layout.activity_dialog, null, false)
        // Binds the inflated layout by hand; a missing child view is reported by its resource name
        var missingId = R.id.button_bar
        // missingId is moved forward before each lookup, so when the chain breaks it names the
        // first view not found. For example, if only button_positive is absent, the exception
        // names button_positive.
        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.button_bar) != null) {
            missingId = R.id.button_negative
            val negativeButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.button_negative)
            if (negativeButton != null) {
                missingId = R.id.button_positive
                val positiveButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.button_positive)
                if (positiveButton != null) {
                    // The layout's root is cast to FrameLayout, so activity_dialog must have that
                    // as its root type.
                    val layout = view as FrameLayout
                    binding = Holder(layout, negativeButton, positiveButton, 25)
                    setContentView(layout)

                    // The window attributes are changed after setContentView and written back.
                    // This makes the window span the screen width, sit at the bottom edge and take
                    // the height of its content.
                    val layoutParams = window.attributes
                    layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
                    layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
                    layoutParams?.gravity = Gravity.BOTTOM

                    window?.attributes = layoutParams
                    (binding.second as AppCompatButton).setOnClickListener(DialogCloseListener(this))
                    (binding.third as AppCompatButton).setOnClickListener(DialogCloseListener(this))
                    // Returning here skips the throw below, which is reached only when a lookup
                    // fails.
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
