/*
 * Editor row for a screenshot-based click command. The constructor parses saved command text into
 * package, id, delay, screenshot data and screen metrics. createView and buildItem then read those
 * fields: createView fills a form with two options, a timeout field and a screenshot preview, and
 * buildItem turns the form back into a command item. buildItem returns null until both package and
 * id are set. The form is inflated once and cached in binding, so later createView calls return
 * the same root.
 */
package R

import action.ShotCommand
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.command.CommandEditorCallback
import android.app.Activity
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.binding.FormBinding
import app.action.CommandLineParser
import display.screenDensity
import display.screenSize
import kotlin.time.Duration.Companion.milliseconds
import coil3.request.target
import app.script.ClickAction
import app.script.ScreenshotData

class ShotCommandItem(
    val activity: Activity,
    val targetChooserLauncher: TargetChooserLauncher,
    commandText: String,
    commandShot: String,
    callback: CommandEditorCallback,
) : CommandRow(
    commandText,
    commandShot,
    callback,

    ) {
    /**
     * From a parsed command this holds no bitmap, only the stored URL and rect; a bitmap is
     * present only when one is set later.
     */
    var shotParams: ScreenshotData? = null
    var binding: FormBinding? = null

    var savedCommand: ShotCommand? = null
    var commandText2: String? = null
    var commandShot2: String? = null
    /**
     * Default used when no command is parsed; createView prefills the timeout field from this
     * value.
     */
    var timeoutMillis = 3000L
    var screenSize: Size? = null
    var screenDensity: Int? = null

    // Restores the editor state from a previously saved command.
    init {
        // Blank text skips parsing and leaves every field at its default.
        if (commandText.trim().isNotEmpty()) {
            val operation = CommandLineParser.parse(commandText)
            // Text that parses to any other command type is ignored the same way.
            if (operation is ShotCommand) {
                savedCommand = operation
                commandText2 = operation.pkg
                commandShot2 = operation.id
                timeoutMillis = operation.delay
                shotParams = operation.shotUrl?.let { ScreenshotData(null, it, operation.shotRect) }
                screenSize = operation.screenSize
                screenDensity = operation.screenDpi
            }
        }
    }

    override suspend fun buildItem(): Shortcut.CommandItem? {
        val commandText2 = commandText2 ?: return null
        val commandShot2 = commandShot2 ?: return null
        val secondOption = binding?.secondOption?.isChecked == true
        val firstOption = binding?.firstOption?.isChecked == true
        // Empty or non-numeric input gives null, so the timeout falls back to 3000 ms; for example
        // "abc" gives 3000 and "500" gives 500.
        val timeout = binding?.input?.text?.toString()?.toLongOrNull()
        // Converting to a Duration and back leaves a whole-millisecond value unchanged.
        val timeoutMillis = timeout?.let { it.milliseconds.inWholeMilliseconds } ?: 3000L

        // A freshly captured bitmap is tied to the current screen, so its metrics are taken from the activity.
        val size = if (shotParams?.bitmap == null) screenSize else activity.screenSize()
        val dpi = if (shotParams?.bitmap == null) screenDensity else activity.screenDensity()

        return ClickAction(
            commandText2,
            commandShot2,
            timeoutMillis,
            secondOption,
            firstOption,
            shotParams,
            size,
            dpi
        ).describe().let {
            // The encoded bitmap is stored when there is one; otherwise the original commandShot
            // string is kept.
            Shortcut.CommandItem(it, shotParams?.encodeBitmap() ?: commandShot)
        }
    }

    override fun createView(parent: ViewGroup): LinearLayout {
        // Built only once; later calls skip this block and return the cached root.
        if (binding == null) {
            val root = LayoutInflater.from(parent.context).inflate(2131492908, parent, false)
            val firstOption = ViewBindings.findChildViewById<CheckedTextView>(root, 2131296454)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296454))
            val secondOption = ViewBindings.findChildViewById<CheckedTextView>(root, 2131296455)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296455))
            val input = ViewBindings.findChildViewById<EditText>(root, 2131296520)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296520))
            val icon = ViewBindings.findChildViewById<ImageView>(root, 2131296598)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131296598))
            binding = FormBinding(root as LinearLayout, firstOption, secondOption, input, icon, 0)

            // Preview order: the in-memory bitmap first, then commandShot loaded through Coil, and
            // a fixed drawable when neither exists.
            if (shotParams?.bitmap != null) {
                binding?.icon?.setImageBitmap(shotParams?.bitmap)
            } else if (commandShot.isNotEmpty()) {
                binding?.icon?.let {
                    val imageLoader = coil3.SingletonImageLoader.get(it.context)
                    val builder = coil3.request.ImageRequest.Builder(it.context)
                    builder.data(commandShot)
                    builder.target(it)
                    val request = builder.build()
                    imageLoader.enqueue(request)
                }
            } else {
                binding?.icon?.setImageResource(2131230886)
            }
            binding?.icon?.setOnClickListener(DispatchingClickListener(this, 0))
            val action = savedCommand
            binding?.secondOption?.run {
                // Without a saved command, both options start unchecked.
                isChecked = action?.continueOnFail() ?: false
                setOnClickListener(CheckedTextClickListener(this, 0))
            }
            binding?.firstOption?.run {
                isChecked = action?.closeDialog() ?: false
                setOnClickListener(MultiActionClickListener(0, this, this@ShotCommandItem))
            }
            binding?.input?.setText("$timeoutMillis")
        }
        return binding?.root!!
    }

    override fun isComplete(): Boolean {
        // Complete needs a non-empty package, an id, and either screenshot data or a non-empty
        // commandShot.
        return !commandText2.isNullOrEmpty() && commandShot2 != null && (shotParams != null || commandShot.isNotEmpty())
    }
}
