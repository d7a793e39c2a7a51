/*
 * Edits one long-click command row, built from an existing command line or filled in later. The
 * init block parses commandText and, for a LongClickAction, takes its package, view id, delay,
 * screenshot URL and screen metrics. createView inflates the form once, shows the best available
 * shot and loads the timeout into the input. buildItem turns the form state and stored fields into
 * a ClickAction line of kind ACTION_LONG_CLICK, paired with an encoded shot or the saved shot
 * string.
 */
package R

import app.action.LongClickAction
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
import display.DisplayUtils
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import app.script.ClickAction
import app.script.ScreenshotData
import kotlin.time.Duration.Companion.milliseconds

class LongClickCommandItem(
    val activity: Activity,
    val targetChooserLauncher: TargetChooserLauncher,
    commandText: String,
    commandShot: String,
    callback: CommandEditorCallback,
) : CommandRow(commandText, commandShot, callback) {

    var views: FormBinding? = null
    
    var shotInfo: ScreenshotData? = null
    /**
     * Defaults to 3000 and is replaced by the parsed delay; it is not updated from edits in the
     * input field.
     */
    var timeoutMillis: Long = 3000

    // Parsed command fields for re-population
    var commandData: LongClickAction? = null
    var packageName: String? = null
    var viewId: String? = null
    var imageSize: Size? = null
    var shotRotation: Int? = null

    init {
        // Parsing is skipped for blank text, and a result of any other action type leaves every
        // parsed field null, so isComplete stays false.
        if (commandText.trim().isNotEmpty()) {
            val parsed = CommandLineParser.parse(commandText)
            if (parsed is LongClickAction) {
                commandData = parsed
                packageName = parsed.pkg
                viewId = parsed.id
                timeoutMillis = parsed.delay
                // A shot is recorded only when the parsed command has a URL, and it has no bitmap
                // until one is captured.
                shotInfo = parsed.shotUrl?.let { url ->
                    ScreenshotData(
                        null,
                        url,
                        parsed.shotRect
                    )
                }
                imageSize = parsed.screenSize
                // shotRotation takes the parsed screenDpi value as it stands.
                shotRotation = parsed.screenDpi
            }
        }
    }

    override suspend fun buildItem(): Shortcut.CommandItem? {
        // Returns null until both a package and a view id are known.
        val pkg = packageName ?: return null
        val targetViewId = viewId ?: return null

        val rollbackEnabled = views?.secondOption?.isChecked == true
        val skipRollbackIfFailed = views?.firstOption?.isChecked == true
        
        // Uses the input text once the view exists, else the stored timeout. Non-numeric text such
        // as "abc" falls back to 3000, while "1500" gives 1500.
        val timeoutStr = views?.input?.text?.toString() ?: timeoutMillis.toString()
        val timeout = timeoutStr.toLongOrNull()
        val timeoutDuration = if (timeout != null) timeout.milliseconds.inWholeMilliseconds else 3000L

        val currentShotInfo = shotInfo
        // A shot holding a bitmap was taken on this device, so the current screen size and density
        // are used. Without a bitmap, the parsed values are kept, and these may be null.
        val finalImageSize = if (currentShotInfo?.bitmap == null) {
            imageSize
        } else {
            DisplayUtils.screenSize(activity)
        }
        
        val finalShotRotation = if (currentShotInfo?.bitmap == null) {
            shotRotation
        } else {
            DisplayUtils.screenDensity(activity)
        }

        val actionJson = ClickAction(
            pkg,
            targetViewId,
            timeoutDuration,
            "ACTION_LONG_CLICK",
            rollbackEnabled,
            skipRollbackIfFailed,
            currentShotInfo,
            finalImageSize,
            finalShotRotation,
            1
        ).describe()

        // The shot string is the encoded bitmap, or the existing commandShot if there is no shot
        // info or encoding returns null.
        val latestShotInfo = shotInfo
        return Shortcut.CommandItem(
            actionJson,
            when {
                latestShotInfo == null -> commandShot
                else -> latestShotInfo.encodeBitmap() ?: commandShot
            }
        )
    }

    override fun createView(parent: ViewGroup): LinearLayout {
        // The cached root keeps the user's edits when the view is requested again.
        val rootView = views?.root
        if (rootView != null) return rootView

        val inflated = LayoutInflater.from(parent.context).inflate(2131492910, parent, false)
        val firstOption = ViewBindings.findChildViewById<CheckedTextView>(inflated, 2131296454)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296454))
        val secondOption = ViewBindings.findChildViewById<CheckedTextView>(inflated, 2131296455)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296455))
        val input = ViewBindings.findChildViewById<EditText>(inflated, 2131296520)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296520))
        val icon = ViewBindings.findChildViewById<ImageView>(inflated, 2131296598)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296598))
        val view = FormBinding(inflated as LinearLayout, firstOption, secondOption, input, icon, 1)
        views = view

        // A captured bitmap wins over the saved shot URL, which wins over the default resource.
        val shot = shotInfo?.bitmap
        if (shot != null) {
            view.icon.setImageBitmap(shot)
        } else {
            val shotUrl = commandShot
            if (shotUrl.isNotEmpty()) {
                // Load the saved shot asynchronously into the icon
                val imageLoader = SingletonImageLoader.get(view.icon.context)
                val requestBuilder = ImageRequest.Builder(view.icon.context)
                requestBuilder.data(shotUrl)
                requestBuilder.target(view.icon)
                val request = requestBuilder.build()
                imageLoader.enqueue(request)
            } else {
                view.icon.setImageResource(2131230886)
            }
        }
        view.icon.setOnClickListener(DispatchingClickListener(this, 1))

        view.secondOption.also {
            // Both options start from the parsed command's settings and are unchecked when nothing
            // was parsed.
            it.isChecked = commandData?.continueOnFail() == true
            it.setOnClickListener(
                CheckedTextClickListener(
                    it,
                    2
                )
            )
        }

        view.firstOption.also {
            it.isChecked = commandData?.closeDialog() == true
            it.setOnClickListener(
                MultiActionClickListener(
                    1,
                    it,
                    this
                )
            )
        }
        
        // Written last, so the field shows the parsed or default timeout that buildItem reads
        // back.
        view.input.setText(timeoutMillis.toString())

        return view.root
    }

    override fun isComplete(): Boolean {
        // viewId only has to be non-null, while packageName must also be non-empty.
        return !packageName.isNullOrEmpty() && viewId != null &&
                (shotInfo != null || commandShot.isNotEmpty())
    }
}
