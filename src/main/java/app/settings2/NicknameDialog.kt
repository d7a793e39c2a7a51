package app.settings2

import ai.calvalia.assistant.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.viewbinding.ViewBinding
import R.TextWatcherSwitch

/**
 * Asks for a nickname. The field starts with initial; confirm stays disabled while the trimmed
 * text is empty (TextWatcherSwitch keeps nickname up to date). callback gets the nickname on
 * confirm and null on cancel (DialogButtonListener).
 */
class NicknameDialog(
    context: Context,
    initial: String,
    @JvmField val callback: (String?) -> Unit,
) : AppCompatDialog(context) {
    @JvmField
    var nickname: String = initial.trim()

    @JvmField
    val binding: Binding = Binding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // 90% of the screen width, as the app's other dialogs, so both buttons show.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.nicknameInput.setText(initial)
        binding.confirmButton.isEnabled = nickname.isNotEmpty()
        binding.nicknameInput.addTextChangedListener(TextWatcherSwitch(this, 4))
        binding.cancelButton.setOnClickListener(DialogButtonListener(this, 0))
        binding.confirmButton.setOnClickListener(DialogButtonListener(this, 1))
    }

    class Binding(
        private val rootView: LinearLayout,
        @JvmField val nicknameInput: EditText,
        @JvmField val cancelButton: Button,
        @JvmField val confirmButton: Button,
    ) : ViewBinding {
        override fun getRoot(): LinearLayout = rootView

        companion object {
            fun inflate(inflater: LayoutInflater): Binding {
                val root = inflater.inflate(R.layout.dialog_nickname, null) as LinearLayout
                return Binding(
                    root,
                    root.findViewById(R.id.nickname_input)!!,
                    root.findViewById(R.id.nickname_cancel)!!,
                    root.findViewById(R.id.nickname_confirm)!!,
                )
            }
        }
    }
}
