/*
 * Parses a stored scroll command line into editable fields when the editor is constructed, shows
 * those fields in an inflated form, and rebuilds a command item from the form when asked. The init
 * block fills package, id, delay, scroll bounds, screen size and density from a parsed
 * ScrollCommand. createView inflates the form once and seeds the two checkboxes and the delay
 * input from those fields. buildItem then either passes the stored text and shot through unchanged
 * or, when screenshot is non-null, calls buildCommandItem, which reads the form's current state.
 * Before createView runs there is no binding, so both option flags read as false and the delay
 * falls back to 3000.
 */
package R

import app.script.ClickAction
import app.script.ScrollParams
import ai.calvalia.common.utils.BitmapUtils
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.command.CommandEditorCallback
import android.app.Activity
import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.binding.FormBinding
import coil3.load
import app.action.CommandLineParser
import display.DisplayUtils
import app.action.ScrollCommand
import kotlin.time.Duration.Companion.milliseconds

class ScrollCommandEditor(
    val activity: Activity,
    val scrollEditorLauncher: ScrollEditorLauncher,
    commandText: String,
    commandShot: String,
    callback: CommandEditorCallback
) : CommandRow(commandText, commandShot, callback) {

    /**
     * With no new screenshot, the stored text and shot are returned untouched, but only if both
     * are non-empty; otherwise null signals there is nothing to save.
     */
    override suspend fun buildItem(): Shortcut.CommandItem? {
        return if (screenshot == null) {
            if (commandText.isNotEmpty() && commandShot.isNotEmpty()) {
                Shortcut.CommandItem(commandText, commandShot)
            } else {
                null
            }
        } else {
            buildCommandItem()
        }
    }

    var binding: FormBinding? = null
    var screenshot: Bitmap? = null
    var commandText3: String? = null
    var commandShot3: String? = null
    /**
     * Default delay in milliseconds, replaced by the parsed command's delay and shown in the delay
     * input.
     */
    var delay = 3_000L
    internal var command: ScrollCommand? = null
    var scrollRegion: ScrollParams? = null
    var screenSize: Size? = null
    var rotation: Int? = null

    /**
     * Only a non-blank line that parses to a ScrollCommand fills the fields; anything else leaves
     * them null, so isComplete stays false and buildCommandItem returns null.
     */
    init {
        if (commandText.trim().isNotEmpty()) {
            val cmd = CommandLineParser.parse(commandText)
            if (cmd is ScrollCommand) {
                command = cmd
                commandText3 = cmd.pkg
                commandShot3 = cmd.id
                delay = cmd.delay
                val opts = cmd.options
                // A missing options map leaves scrollRegion null, but missing keys only become -1
                // bounds through parseBounds; for example view_scroll "10,20,30,40" with no
                // screen_scroll gives screen bounds of -1,-1,-1,-1.
                scrollRegion = if (opts == null) null else {
                    val viewScroll = parseBounds(opts["view_scroll"])
                    val screenScroll = parseBounds(opts["screen_scroll"])
                    ScrollParams(viewScroll[0], viewScroll[1], viewScroll[2], viewScroll[3],
                        screenScroll[0], screenScroll[1], screenScroll[2], screenScroll[3])
                }
                screenSize = cmd.screenSize
                rotation = cmd.screenDpi
            }
        }
    }

    // Expects four comma-separated floats; -1 marks a missing or unparsable value.
    private fun parseBounds(str: String?): List<Float> {
        if (str.isNullOrEmpty()) {
            return listOf(-1f, -1f, -1f, -1f)
        }
        val parts = str.split(",")
        if (parts.size != 4) {
            return listOf(-1f, -1f, -1f, -1f)
        }
        return parts.map { it.toFloatOrNull() ?: -1f }
    }

    /**
     * Requires the package and id from the parsed command, plus an image source: either a fresh
     * screenshot or a non-empty stored shot.
     */
    override fun isComplete(): Boolean {
        return !commandText3.isNullOrEmpty()
                && !commandShot3.isNullOrEmpty()
                && (screenshot != null || commandShot.isNotEmpty())
    }

    /**
     * Returns null if the package, the id or the scroll region is missing; isComplete does not
     * check the region.
     */
    suspend fun buildCommandItem(): Shortcut.CommandItem? {
        val pkg = this.commandText3 ?: return null
        val id = this.commandShot3 ?: return null
        val region = this.scrollRegion ?: return null

        val closeChecked = binding?.firstOption?.isChecked == true
        val continueChecked = binding?.secondOption?.isChecked == true
        
        // Empty or non-numeric input, or no binding yet, falls back to 3000; an input of "250"
        // yields 250.
        val delayVal = binding?.input?.text?.toString()
            ?.let { it.toLongOrNull() }
            ?.let { it.milliseconds.inWholeMilliseconds }
            ?: 3_000L

        // Without a screenshot, the size and density stored with the original command are kept; a
        // new screenshot is paired with the current display's values.
        val sSize: Size?
        val sRotation: Int?
        if (screenshot == null) {
            sSize = this.screenSize
            sRotation = this.rotation
        } else {
            sSize = DisplayUtils.screenSize(activity)
            sRotation = DisplayUtils.screenDensity(activity)
        }

        val cmdItem = ClickAction(
            pkg,
            id,
            delayVal,
            "ACTION_SCROLL",
            continueChecked,
            closeChecked,
            null,
            sSize,
            sRotation,
            0
        )
        cmdItem.params["mode"] = "gesture"
        // Each group of bounds is written only when all four values are non-negative, so a single
        // -1 from parseBounds drops the whole group; "10,20,x,40" parses to 10,20,-1,40 and
        // view_scroll is omitted.
        if (region.viewStartX >= 0 && region.viewStartY >= 0 && region.viewEndX >= 0 && region.viewEndY >= 0) {
            cmdItem.params["view_scroll"] = "${region.viewStartX},${region.viewStartY},${region.viewEndX},${region.viewEndY}"
        }
        if (region.screenStartX >= 0 && region.screenStartY >= 0 && region.screenEndX >= 0 && region.screenEndY >= 0) {
            cmdItem.params["screen_scroll"] = "${region.screenStartX},${region.screenStartY},${region.screenEndX},${region.screenEndY}"
        }
        val command = cmdItem.describe()

        // If the upload returns null, the previously stored shot is used instead.
        val shot: String = if (screenshot == null) {
            this.commandShot
        } else {
            BitmapUtils.uploadBitmap(screenshot!!, Bitmap.CompressFormat.JPEG)
                ?: this.commandShot
        }

        return Shortcut.CommandItem(command, shot)
    }

    override fun createView(parent: ViewGroup): LinearLayout {
        // The binding is cached, so repeated calls return the same root view and keep the user's
        // edits.
        binding?.let { return it.root as LinearLayout }

        val layoutInflater = LayoutInflater.from(parent.context)
        val viewBinding = createBinding(layoutInflater.inflate(R.layout.scroll_command_editor, parent, false))
        binding = viewBinding

        // Image priority is the in-memory screenshot, then the stored shot loaded through Coil,
        // then a placeholder.
        if (screenshot != null) {
            viewBinding.icon.setImageBitmap(screenshot)
        } else if (commandShot.isNotEmpty()) {
            val imageView = viewBinding.icon
            imageView.load(commandShot)
        } else {
            viewBinding.icon.setImageResource(R.drawable.ic_baseline_photo_24)
        }

        viewBinding.icon.setOnClickListener(DispatchingClickListener(this, 3))

        // Continue-on-fail maps to secondOption and close-dialog to firstOption; buildCommandItem
        // reads them back with the same pairing.
        viewBinding.secondOption.isChecked = command?.continueOnFail() == true
        // CheckedTextView does not toggle itself on click, so the listener flips the state that
        // buildCommandItem later reads.
        viewBinding.secondOption.setOnClickListener {
            viewBinding.secondOption.toggle()
        }

        viewBinding.firstOption.isChecked = command?.closeDialog() == true
        viewBinding.firstOption.setOnClickListener {
            viewBinding.firstOption.toggle()
        }

        viewBinding.input.setText(delay.toString())

        return viewBinding.root as LinearLayout
    }

    /**
     * Looks up each required child by id and fails on the first one that is absent, reporting its
     * resource name.
     */
    private fun createBinding(view: View): FormBinding {
        val textView = ViewBindings.findChildViewById<CheckedTextView>(view, R.id.closeOption)
            ?: return missingId(view, R.id.closeOption)
        val textView2 = ViewBindings.findChildViewById<CheckedTextView>(view, R.id.continueOption)
            ?: return missingId(view, R.id.continueOption)
        val editText = ViewBindings.findChildViewById<EditText>(view, R.id.input)
            ?: return missingId(view, R.id.input)
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
            ?: return missingId(view, R.id.icon)
        return FormBinding(view as LinearLayout, textView, textView2, editText, imageView, 2)
    }

    /**
     * Declared to return FormBinding so it can sit on the right of an elvis operator; it always
     * throws.
     */
    private fun missingId(view: View, id: Int): FormBinding {
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }
}
