/*
 * Builds a titleless dialog that asks the user to pick one CommandMatcher from radio buttons and
 * type a name. The constructor inflates the layout, resolves four required child views and wraps
 * them in an Executor2 binding. It then adds one radio button per matcher and wires the cancel and
 * confirm buttons to DialogClickListener. ParamRadioCheckListener records the checked matcher in
 * selectedParam and re-evaluates the confirm button. On confirm, onConfirm receives that matcher
 * and the trimmed name.
 */
package app.shortcut.ui

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.recorder.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewbinding.ViewBindings
import app.report.Executor2
import R.TextWatcherSwitch

class ParamDialog(
    context: Context,
    params: ArrayList<CommandMatcher>
) : Dialog(context) {
    var params: List<CommandMatcher>? = null
    /**
     * Holds the inflated views; the listeners reach the buttons and the name field through it.
     */
    val binding: Executor2
    /**
     * Called on confirm with the checked matcher and the trimmed name text. It stays unset unless
     * a caller assigns it.
     */
    var onConfirm: ((CommandMatcher, String?) -> Unit)? = null
    /**
     * Stays null until a radio button is checked. Confirm clicks are ignored while it is null.
     */
    var selectedParam: CommandMatcher? = null

    init {
        // 设置对话框样式和背景
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated without a parent and attached only through setContentView below.
        val contentView = LayoutInflater.from(context).inflate(R.layout.bind_params, null, false)
        // 缺少必需的视图时抛出异常
        val cancelButton = ViewBindings.findChildViewById<Button>(contentView, R.id.btn_cancel)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_cancel))
        // Any missing child view throws NullPointerException with the resource name, so the layout
        // must contain all four IDs.
        val confirmButton = ViewBindings.findChildViewById<Button>(contentView, R.id.btn_confirm)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_confirm))
        val paramNameText = ViewBindings.findChildViewById<EditText>(contentView, R.id.et_param_name)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.et_param_name))
        val paramGroup = ViewBindings.findChildViewById<RadioGroup>(contentView, R.id.radio_group)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.radio_group))
        // The layout's root must be a LinearLayout, otherwise this cast throws ClassCastException.
        val rootLayout = contentView as LinearLayout
        binding = Executor2(rootLayout, cancelButton, confirmButton, paramNameText, paramGroup)
        // Must run after the binding exists and before the window is sized.
        setContentView(rootLayout)

        // 设置窗口透明度
        window?.apply {
            // The dialog takes 90% of the screen width, e.g. 1080 px gives 972 px, with height
            // wrapping the content.
            val width = (context.resources.displayMetrics.widthPixels * 0.9).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A transparent window background keeps the default dialog frame from drawing around
            // the layout's own background.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Radio buttons appear in the same order as the incoming list.
        params.forEach { param ->
            val radioButton = LayoutInflater.from(this.context).inflate(R.layout.item_radio_param, paramGroup, false) as RadioButton
            val name = param.label
            // Labels are URL-decoded and newlines are turned into spaces so each option stays on
            // one line. A null label leaves the button text null.
            radioButton.text = name?.let { UrlCodec.decodeUrl(it).replace("\n", " ") }
            radioButton.setOnCheckedChangeListener(
                ParamRadioCheckListener(
                this,
                param
            ))
            // Inflated with the group as parent only for layout params, then added here
            // explicitly.
            paramGroup.addView(radioButton)
        }
        (binding.btnCancel as Button).setOnClickListener(
            DialogClickListener(
            this,
            0
        ))
        (binding.btnConfirm as Button).isEnabled = false
        (binding.btnConfirm as Button).setOnClickListener(
            DialogClickListener(
            this,
            1
        ))

        (binding.etParamName as EditText).addTextChangedListener(TextWatcherSwitch(this, 2))
    }
}
