/*
 * Edits one command row that opens a chosen app, with three option checkboxes and a clickable
 * icon. createView inflates the layout once, keeps the binding and wires the icon and options.
 * onAppSelected sets the target package and icon and then notifies the callback. buildItem reads
 * the option states into an OpenHomeAction and returns its text with an uploaded WEBP screenshot
 * URL. buildItem needs createView to have run first, because it returns null while no binding
 * exists.
 */
package R

import app.action.ActionController
import ai.calvalia.common.utils.BitmapUtils
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.command.AppInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.ActivityChooseTargetBinding
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import app.script.OpenHomeAction

class ImageCommandItem(
    commandText: String,
    commandShot: String,
    callback: (Boolean) -> Unit,
) : CommandRow(commandText, commandShot, callback) {
    /**
     * Stays null until createView runs; buildItem and bindIcon do nothing useful before then.
     */
    var binding: ActivityChooseTargetBinding? = null
    var icon: Drawable? = null
    var commandLabel: String? = null
    var settings: ActionController? = null
    /**
     * Sets the starting state of the third option only, and only when the view is first inflated.
     */
    var initialChecked: Boolean = false

    /**
     * Returns null if the view was never created or no app package was chosen. The third, second
     * and first options map to bringToFront, stopOnFail and closeDialog in that order.
     */
    override suspend fun buildItem(): Shortcut.CommandItem? {
        val currentBinding = binding ?: return null
        val targetLabel = commandLabel ?: return null

        val bringToFront = (currentBinding.thirdOption as CheckedTextView).isChecked
        val stopOnFail = (currentBinding.secondOption as CheckedTextView).isChecked
        val closeDialog = (currentBinding.firstOption as CheckedTextView).isChecked

        val action = OpenHomeAction(
            (currentBinding.root as LinearLayout).context,
            targetLabel,
            bringToFront,
            stopOnFail,
            closeDialog
        )

        val commandText = action.describe()
        val shot = action.captureImage()

        // A null capture gives an empty shot string, and a null upload result also falls back to
        // "".
        return if (shot == null) {
            Shortcut.CommandItem(commandText, "")
        } else {
            val shotUrl = BitmapUtils.uploadBitmap(shot, Bitmap.CompressFormat.WEBP)
            Shortcut.CommandItem(commandText, shotUrl ?: "")
        }
    }

    /**
     * Returns the cached root on later calls, so checkbox states and listeners survive repeated
     * binding.
     */
    override fun createView(parent: ViewGroup): LinearLayout {
        val rootView = binding?.root as LinearLayout?
        if (rootView != null) return rootView

        // Each required child is looked up by id; a missing one throws with its resource name
        // rather than failing later.
        val inflated = LayoutInflater.from(parent.context).inflate(2131492911, parent, false)
        val firstOption = ViewBindings.findChildViewById<CheckedTextView>(inflated, 2131296454)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296454))
        val secondOption = ViewBindings.findChildViewById<CheckedTextView>(inflated, 2131296455)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296455))
        val thirdOption = ViewBindings.findChildViewById<CheckedTextView>(inflated, 2131296456)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296456))
        val iconView = ViewBindings.findChildViewById<ImageView>(inflated, 2131296598)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296598))
        // These labels are only checked for presence
        ViewBindings.findChildViewById<TextView>(inflated, 2131296922)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296922))
        ViewBindings.findChildViewById<TextView>(inflated, 2131296923)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(2131296923))

        // The binding is stored before bindIcon, because bindIcon returns early while the binding
        // is null.
        val view = ActivityChooseTargetBinding(
            inflated as LinearLayout, firstOption, secondOption, thirdOption, iconView, 1
        ).also {
            binding = it
        }

        bindIcon()

        (view.thirdOption as CheckedTextView).also {
            // The third option starts from initialChecked, while the other two start from
            // settings.
            it.isChecked = initialChecked
            it.setOnClickListener(
                DispatchingClickListener(
                    this,
                    2
                )
            )
        }

        (view.secondOption as CheckedTextView).also {
            // With no settings, this is unchecked, because null == true is false.
            it.isChecked = settings?.continueOnFail() == true
            it.setOnClickListener(
                CheckedTextClickListener(
                    it,
                    3
                )
            )
        }

        (view.firstOption as CheckedTextView).also {
            it.isChecked = settings?.closeDialog() == true
            it.setOnClickListener(
                CheckedTextClickListener(
                    it,
                    4
                )
            )
        }

        return view.root as LinearLayout
    }

    /**
     * Picks the icon source by precedence: the app icon if one was picked, else the saved shot URL
     * loaded asynchronously, else a default resource. For example, with icon null and commandShot
     * "" the default image is shown. The click listener is attached again on every call.
     */
    fun bindIcon() {
        val currentBinding = binding
        if (currentBinding != null) {
            val sourceIcon = icon
            val iconView = currentBinding.icon as ImageView
            if (sourceIcon == null) {
                val iconUrl = commandShot
                if (iconUrl.isNotEmpty()) {
                    // Load the saved shot asynchronously into the icon
                    val imageLoader = SingletonImageLoader.get(iconView.context)
                    val requestBuilder = ImageRequest.Builder(iconView.context)
                    requestBuilder.data(iconUrl)
                    requestBuilder.target(iconView)
                    val request = requestBuilder.build()
                    imageLoader.enqueue(request)
                } else {
                    iconView.setImageResource(2131230886)
                }
            } else {
                iconView.setImageDrawable(sourceIcon)
            }
            iconView.setOnClickListener(
                MultiActionClickListener(
                    2,
                    this,
                    currentBinding
                )
            )
        }
    }

    /** Takes the app picked in AppListDialog as this row's target. */
    fun onAppSelected(app: AppInfo) {
        commandLabel = app.packageName
        icon = app.icon
        // The icon is refreshed before the callback, so the row shows the new app when
        // completeness is reported.
        bindIcon()
        callback(isComplete())
    }

    override fun isComplete(): Boolean {
        // Needs a non-empty package plus an icon or a saved shot. For example, a package "x" with
        // a null icon and an empty commandShot gives false.
        return !commandLabel.isNullOrEmpty() && (icon != null || commandShot.isNotEmpty())
    }
}
