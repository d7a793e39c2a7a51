/*
 * Builds a dialog, shown over a ShortcutDetailActivity, for choosing a command type and editing
 * its parameters. The constructor inflates the layout, sizes the window, fills the spinner from
 * commandTypes and preselects the type parsed from commandText. The spinner listener then builds a
 * CommandRow editor, stores it in pendingCommand and places its view with attachEditor. Confirm
 * and cancel both go to DialogClickListener. The dialog only appears once the activity grants
 * overlay permission.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.common.utils.AppInfoHelper
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.viewbinding.ViewBindings
import app.binding.ActivityChooseTargetBinding
import app.action.CommandLineParser
import R.CommandRow
import logging.Logger

class CommandEditorDialog(
    val activity: ShortcutDetailActivity,
    val commandText: String,
    val commandShot: String,
    val onResult: (suspend () -> Shortcut.CommandItem?) -> Unit
) : Dialog(activity) {

    val binding: ActivityChooseTargetBinding
    /**
     * Editor row for the selected type. It is null until the spinner listener first runs, is
     * replaced on every selection, and is read by CommandItemFetchLambda.
     */
    var pendingCommand: CommandRow? = null

    init {
        // Must run before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = inflateBinding()
        setContentView(binding.root)

        window?.apply {
            val screenW = context.resources.displayMetrics.widthPixels
            // Width is 90% of the screen, so a 1080 px screen gives 972 px. The transparent
            // background lets the layout draw its own background and corners.
            setLayout((screenW * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // 设置下拉选择
        val typeLabels = commandTypes.map { context.getString(it.titleResId) }
        binding.spinner.adapter = ArrayAdapter(context, R.layout.item_spinner, typeLabels)
        // Listener type 0 selects the dialog branch of CommandSpinnerListener.
        binding.spinner.onItemSelectedListener = CommandSpinnerListener(this, 0)

        // An empty commandText means a new command, so nothing is parsed and the click type is
        // preselected.
        val currentCmd = if (commandText.isEmpty()) null else CommandLineParser.parse(commandText)
        val selectedType = currentCmd?.name ?: "ACTION_CLICK"
        // Falls back to ACTION_CLICK when the parsed name is not in commandTypes. For example,
        // ACTION_LLM_ACTION in a non-debug build, where that entry is absent.
        val selectedIndex = commandTypes.indexOfFirst { it.name == selectedType }.let {
            if (it >= 0) it else commandTypes.indexOfFirst { it.name == "ACTION_CLICK" }
        }
        // The spinner listener builds the editor for this selection when it reports the item as
        // selected.
        binding.spinner.setSelection(selectedIndex)

        binding.confirmButton.apply {
            // Starts disabled. The spinner listener and CommandEditorCallback enable it only when
            // the editor reports a complete command.
            isEnabled = false
            setOnClickListener(DialogClickListener(this@CommandEditorDialog, 0))
        }

        binding.cancelButton.setOnClickListener(DialogClickListener(this, 1))
    }

    // 加载对话框布局并查找所需控件，缺少控件时抛出异常
    private fun inflateBinding(): ActivityChooseTargetBinding {
        val view = LayoutInflater.from(context).inflate(2131492937, null, false)
        // Views are looked up one at a time. id holds the last id tried, so the exception names
        // the first view that is missing.
        var id = 2131296399
        val cancelButton = ViewBindings.findChildViewById<Button>(view, id)
        if (cancelButton != null) {
            id = 2131296400
            val confirmButton = ViewBindings.findChildViewById<Button>(view, id)
            if (confirmButton != null) {
                id = 2131296547
                val container = ViewBindings.findChildViewById<FrameLayout>(view, id)
                if (container != null) {
                    id = 2131296834
                    val spinner = ViewBindings.findChildViewById<Spinner>(view, id)
                    if (spinner != null) {
                        return ActivityChooseTargetBinding(view as LinearLayout, cancelButton, confirmButton, container, spinner)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Clears the container first so only one editor view is shown. The row builds its view against
     * the container.
     */
    fun attachEditor(row: CommandRow) {
        binding.flEditorContainer.removeAllViews()
        val editorView = row.createView(binding.flEditorContainer)
        binding.flEditorContainer.addView(editorView)
    }

    override fun show() {
        Logger.debug("CommandEditorDialog", "show")
        // super.show() runs only inside the callback and only when granted is true. Otherwise the
        // dialog stays hidden and only a log entry records it.
        activity.requestOverlayPermission { granted ->
            if (granted) {
                Logger.info("CommandEditorDialog", "success to show")
                super.show()
            } else {
                Logger.info("CommandEditorDialog", "fail to show")
            }
        }
    }

    companion object {
        /**
         * List order is spinner order, and spinner positions index straight into this list. The
         * LLM action entry is appended only in debug builds.
         */
        val commandTypes = listOf(
            CommandType(R.string.action_open_home, "ACTION_OPEN_HOME"),
            CommandType(R.string.action_click, "ACTION_CLICK"),
            CommandType(R.string.action_long_click, "ACTION_LONG_CLICK"),
            CommandType(R.string.action_set_text, "ACTION_SET_TEXT"),
            CommandType(R.string.action_scroll, "ACTION_SCROLL"),
            CommandType(R.string.action_wait, "ACTION_WAIT"),
            CommandType(R.string.action_set_clipboard, "ACTION_SET_CLIPBOARD")
        ).let {
            if (AppInfoHelper.isDebugBuild()) it + CommandType(R.string.action_llm_action, "ACTION_LLM_ACTION") else it
        }
    }
}
