/*
 * Edits a shortcut's name and description in two text fields, keeping the working copy in the
 * shortcut field. That field starts as a default shortcut and is replaced by viewModel.shortcut
 * when the view model holds one. onViewCreated fills both fields, attaches a ShortcutTextWatcher
 * to each (kind 0 on the name field, kind 1 on the description field) and sets the save button's
 * enabled state, which requires a non-blank name. The binding lives from onCreateView to
 * onDestroyView. saveShortcut writes the shortcut back to the view model and runs ShortcutSaveFlow
 * on the IO dispatcher.
 */
package ai.calvalia.recorder.ui.shortcut

import ai.calvalia.recorder.model.Shortcut
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.binding.Holder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.shortcut.ui.ShortcutMenuProvider
import app.shortcut.ui.ShortcutSaveFlow
import app.shortcut.ui.ShortcutTextWatcher
import viewmodel.NavHolder

class ShortcutInfoFragment : Fragment() {
    /**
     * Null outside the view lifecycle; the binding!! calls below throw NullPointerException if
     * they run after onDestroyView.
     */
    var binding: Holder? = null
    val viewModel by activityViewModels<NavHolder>()
    val menuProvider = ShortcutMenuProvider(this, 2)
    /**
     * Each fragment instance starts with its own default, which stays in place when the view model
     * has no shortcut.
     */
    var shortcut: Shortcut = Shortcut.createDefaultShortcut()
    /**
     * Not assigned in this class; while it is null, updateSaveButtonState computes the state but
     * applies it nowhere.
     */
    var saveButton: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(2131492955, container, false)
        // Every required view is looked up in turn; missingId holds the one that was not found.
        var missingId = 2131296519
        run bind@{
            val descriptionInput =
                ViewBindings.findChildViewById<AppCompatEditText>(root, 2131296519) ?: return@bind
            missingId = 2131296524
            val nameInput = ViewBindings.findChildViewById<AppCompatEditText>(root, 2131296524) ?: return@bind
            val layout = root as LinearLayout
            binding = Holder(layout, descriptionInput, nameInput, 7)
            return layout
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null viewModel.shortcut keeps the current value of the field.
        viewModel.shortcut?.let {
            shortcut = it
        }
        // Each field gets its text before its watcher is attached, so loading the stored name and
        // description does not fire the watchers.
        binding!!.run {
            (third as AppCompatEditText).setText(shortcut.name)
            (third as AppCompatEditText).addTextChangedListener(ShortcutTextWatcher(this@ShortcutInfoFragment, 0))

            (second as AppCompatEditText).setText(shortcut.description)
            (second as AppCompatEditText).addTextChangedListener(
                ShortcutTextWatcher(this@ShortcutInfoFragment, 1)
            )

            // Runs after the name is loaded, so the button first reflects the stored name.
            updateSaveButtonState()
        }
    }

    override fun onStart() {
        super.onStart()
        requireActivity().addMenuProvider(menuProvider)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().removeMenuProvider(menuProvider)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun updateSaveButtonState() {
        // Whitespace-only names count as empty; for example "  " trims to "" and disables saving.
        val okEnabled = binding!!.run {
            (third as AppCompatEditText).text.toString().trim().isNotEmpty()
        }
        saveButton?.isEnabled = okEnabled
    }

    companion object {
        /**
         * Hands the edited shortcut back to the shared view model on the IO dispatcher,
         * as long as the fragment is still attached.
         */
        fun saveShortcut(fragment: ShortcutInfoFragment) {
            // A detached fragment has no activity, so nothing is launched.
            val activity = fragment.activity ?: return
            // The job is tied to the view lifecycle and is cancelled if the view is destroyed
            // first. ShortcutSaveFlow then creates or updates the shortcut on the server.
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // Written inside the coroutine before ShortcutSaveFlow runs, so that flow reads
                // the edited shortcut from the view model.
                fragment.viewModel.shortcut = fragment.shortcut
                ShortcutSaveFlow(fragment, activity)()
            }
        }
    }
}
