/*
 * Shows one recorded command line as a draggable row in a FastAdapter list. The text is parsed
 * once at construction; createBinding inflates the row and verifies its child views, bindView
 * fills the localized command name, an optional indicator image and a per-command detail line, and
 * getViewHolder returns a holder that exposes the drag handle. commandIndicator is an image source
 * that Coil loads; an empty value hides the indicator.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.component.DraggableFrameLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.action.LlmActionCommand
import app.action.SetClipboardCommand
import app.action.SetTextCommand
import app.action.WaitCommand
import app.binding.ItemCommandBinding
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.mikepenz.fastadapter.binding.AbstractBindingItem
import com.mikepenz.fastadapter.binding.BindingViewHolder
import app.action.CommandLineParser

class CommandItem(
    val commandText: String,
    val commandIndicator: String
) : AbstractBindingItem<ItemCommandBinding>() {
    /**
     * Parsed once per item and reused by every bind; it may be null, which bindView handles.
     */
    private val parsedCommand = CommandLineParser.parse(commandText)

    /**
     * A fixed type makes every CommandItem share one view type, so their rows are recycled among
     * each other.
     */
    override val type: Int
        get() = 1

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ItemCommandBinding {
        val view = inflater.inflate(2131492917, container, false)
        // missingId tracks the view being checked so the exception names the first absent one; the
        // constraint layout must exist but is not kept.
        var missingId = 2131296496
        val dragHandle = ViewBindings.findChildViewById<ImageView>(view, 2131296496)
        if (dragHandle != null) {
            missingId = 2131296600
            val indicatorView = ViewBindings.findChildViewById<ImageView>(view, 2131296600)
            if (indicatorView != null) {
                missingId = 2131296616
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296616) != null) {
                    missingId = 2131296918
                    val detailView = ViewBindings.findChildViewById<TextView>(view, 2131296918)
                    if (detailView != null) {
                        missingId = 2131296940
                        val commandTextView = ViewBindings.findChildViewById<TextView>(view, 2131296940)
                        if (commandTextView != null) {
                            return ItemCommandBinding(
                                view as DraggableFrameLayout,
                                dragHandle,
                                indicatorView,
                                detailView,
                                commandTextView
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun bindView(
        binding: ItemCommandBinding,
        payloads: List<Any>
    ) {
        val commandBinding = binding
        val context = commandBinding.root.context

        // Known command names map to string resources; anything else, including a null parse,
        // yields -1.
        val commandId = when (parsedCommand?.name) {
            "ACTION_WAIT" -> R.string.recorderCommandWait
            "ACTION_SET_CLIPBOARD" -> R.string.recorderCommandSetClipboard
            "ACTION_SET_TEXT" -> R.string.recorderCommandSetText
            "ACTION_LONG_CLICK" -> R.string.recorderCommandLongClick
            "ACTION_OPEN_HOME" -> R.string.recorderCommandOpenHome
            "ACTION_LLM_ACTION" -> R.string.recorderCommandLlmAction
            "ACTION_SCROLL" -> R.string.recorderCommandScroll
            "ACTION_CLICK" -> R.string.recorderCommandClick
            else -> -1
        }

        // A positive id gives localized text, otherwise the raw command name; for example an
        // unlisted name shows as-is and a null parse shows unknown.
        val commandName = when {
            commandId > 0 -> context.getText(commandId)
            else -> parsedCommand?.name
        }?.toString() ?: "unknown"

        commandBinding.commandText.text = commandName

        commandBinding.commandIndicator.apply {
            // Both branches set visibility because rows are recycled and would otherwise keep the
            // previous item's state.
            if (commandIndicator.isNotEmpty()) {
                visibility = View.VISIBLE

                val loader = SingletonImageLoader.get(this.context)
                val builder = ImageRequest.Builder(this.context)
                builder.data(commandIndicator)
                builder.target(this)
                val request = builder.build()
                loader.enqueue(request)
            } else visibility = View.GONE
        }

        // Text arguments are URL-decoded for display, and a wait shows its duration option with an
        // ms suffix, so a duration of 500 becomes 500ms. If the cast fails or the field is null,
        // the result is null and the detail line is hidden.
        val details = when (parsedCommand?.name) {
            "ACTION_LLM_ACTION" -> (parsedCommand as? LlmActionCommand)?.args?.let { UrlCodec.decodeUrl(it) }
            "ACTION_SET_CLIPBOARD" -> (parsedCommand as? SetClipboardCommand)?.text?.let { UrlCodec.decodeUrl(it) }
            "ACTION_SET_TEXT" -> (parsedCommand as? SetTextCommand)?.args?.let { UrlCodec.decodeUrl(it) }
            "ACTION_WAIT" -> (parsedCommand as? WaitCommand)?.options?.get("duration")?.let { "${it}ms" }
            else -> null
        }

        commandBinding.detailText.apply {
            if (details != null) {
                visibility = View.VISIBLE
                text = details
            } else visibility = View.GONE
        }
    }

    override fun getViewHolder(viewBinding: ItemCommandBinding): BindingViewHolder<ItemCommandBinding> {
        // The custom holder exposes the drag handle view for drag handling.
        return DragHandleViewHolder(viewBinding)
    }
}
