/*
 * Edits a shortcut's trigger pattern, answer type and answer sample, and shows a clickable summary
 * of its command items. onViewCreated takes the shortcut from the shared NavHolder, or keeps a
 * default one, fills the inputs, attaches PatternTextWatcher and ShortcutPatternCheckListener,
 * restores the answer type through answerTypeByButtonId, then renders the summary and the save
 * button state. renderCommandSummary builds a SpannableStringBuilder of links through
 * appendClickableText. Links for patterned items open ParamDialog, and one shared link navigates
 * to the command summary screen. loadCommandSummary stores and saves the shortcut off the main
 * thread and re-renders the summary on Main while the view still exists.
 */
package ai.calvalia.recorder.ui.shortcut

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.binding.ActivityChooseTargetBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.shortcut.ui.CommandPatternItem
import app.shortcut.ui.DispatchLambda
import app.shortcut.ui.ParamDialog
import app.shortcut.ui.NoUnderlineClickableSpan
import app.shortcut.ui.CommandMatcher as PatternItem
import app.shortcut.ui.PatternTextWatcher
import app.shortcut.ui.SaveShortcutCoroutine
import app.shortcut.ui.ShortcutMenuProvider
import app.shortcut.ui.ShortcutPatternCheckListener
import app.shortcut.ui.SuffixPatternItem
import span.CatcherManager
import viewmodel.NavHolder

class ShortcutPatternFragment : Fragment() {
    /**
     * Null outside the view lifecycle; loadCommandSummary checks it because its coroutine can
     * outlive the view.
     */
    var binding: ActivityChooseTargetBinding? = null
    val viewModel by activityViewModels<NavHolder>()
    val menuProvider = ShortcutMenuProvider(this, 3)
    /**
     * Replaced by viewModel.shortcut in onViewCreated only when the view model holds one.
     */
    var shortcut: Shortcut = Shortcut.createDefaultShortcut()
    /**
     * Not assigned in this class; updateSaveButtonState applies its result only once this is set.
     */
    var saveButton: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(2131492956, container, false)
        // Every required view is looked up in turn; missingId holds the one that was not found.
        var missingId = 2131296518
        run bind@{
            val answerSampleInput =
                ViewBindings.findChildViewById<AppCompatEditText>(root, 2131296518) ?: return@bind
            missingId = 2131296526
            val patternInput = ViewBindings.findChildViewById<AppCompatEditText>(root, 2131296526) ?: return@bind
            missingId = 2131296765
            // These three radio buttons are only checked for presence; the group itself is passed
            // to the binding.
            ViewBindings.findChildViewById<RadioButton>(root, 2131296765) ?: return@bind
            missingId = 2131296766
            ViewBindings.findChildViewById<RadioButton>(root, 2131296766) ?: return@bind
            missingId = 2131296767
            ViewBindings.findChildViewById<RadioButton>(root, 2131296767) ?: return@bind
            missingId = 2131296777
            val answerTypeGroup = ViewBindings.findChildViewById<RadioGroup>(root, 2131296777) ?: return@bind
            missingId = 2131296917
            ViewBindings.findChildViewById<TextView>(root, 2131296917) ?: return@bind
            missingId = 2131296935
            ViewBindings.findChildViewById<TextView>(root, 2131296935) ?: return@bind
            missingId = 2131296937
            val summaryText = ViewBindings.findChildViewById<TextView>(root, 2131296937) ?: return@bind
            // The cast requires the inflated root to be a LinearLayout; any other root throws
            // ClassCastException.
            val layout = root as LinearLayout
            binding = ActivityChooseTargetBinding(
                layout, answerSampleInput, patternInput, answerTypeGroup, summaryText, 3
            )
            return layout
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        activity?.addMenuProvider(menuProvider)
    }

    override fun onStop() {
        super.onStop()
        activity?.removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.shortcut?.let {
            shortcut = it
        }
        // The pattern text is set before its watcher is attached, so the initial fill does not
        // fire PatternTextWatcher kind 0. The check listener is attached first, so restoring the
        // answer type fires it whenever the restored id differs from the current one.
        binding!!.run {
            showTriggerPattern()
            (patternInput as AppCompatEditText).addTextChangedListener(
                PatternTextWatcher(this@ShortcutPatternFragment, 0)
            )

            (answerTypeGroup as RadioGroup).setOnCheckedChangeListener(
                ShortcutPatternCheckListener(
                    this@ShortcutPatternFragment
                )
            )
            // Reverse lookup in answerTypeByButtonId, e.g. answerType 2 selects R.id.radio_input. An
            // unknown type falls back to R.id.radio_choice. jumpDrawablesToCurrentState skips the check
            // animation, so the restored choice shows at once.
            val answerTypeId =
                answerTypeByButtonId.entries.find { it.value == shortcut.answerType }?.key ?: R.id.radio_choice
            (answerTypeGroup as RadioGroup).check(answerTypeId)
            (answerTypeGroup as RadioGroup).jumpDrawablesToCurrentState()

            (answerSampleInput as AppCompatEditText).setText(shortcut.answerSample)
            (answerSampleInput as AppCompatEditText).addTextChangedListener(
                PatternTextWatcher(this@ShortcutPatternFragment, 1)
            )

            // Runs after all inputs are filled, so the summary and the button state reflect the
            // loaded shortcut.
            renderCommandSummary()

            updateSaveButtonState()
        }
    }

    /**
     * A null text appends nothing and adds no span. Both spans cover exactly the appended range;
     * for example, a builder of length 10 plus "abc" gets spans over 10 to 13. CatcherManager gets
     * two colors and two font sizes read from resources. With SPAN_INCLUSIVE_EXCLUSIVE, text
     * inserted at the start of the range joins the span and text inserted at its end does not.
     */
    fun appendClickableText(
        spannable: SpannableStringBuilder,
        text: String?,
        onClick: () -> Unit
    ) {
        if (text == null) {
            return
        }
        val context = requireContext()
        val start = spannable.length
        spannable.append(text)
        val end = spannable.length
        spannable.setSpan(
            CatcherManager(
                context.getColor(R.color.primary_text),
                context.getColor(R.color.item_text_pressed),
                context.resources.getDimension(R.dimen.item_font_size),
                context.resources.getDimension(R.dimen.item_font_size_pressed)
            ),
            start,
            end,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(NoUnderlineClickableSpan(onClick), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * Each item is kept by the first word of its text: "ACTION_SET_TEXT" gives a
     * SuffixPatternItem, "ACTION_SET_CLIPBOARD" gives a CommandPatternItem, and any other action
     * is dropped. substringBefore returns the whole text when it has no space, so a bare
     * "ACTION_SET_CLIPBOARD" still matches. The index passed in is the position in the full
     * commandItems list, so it stays correct after items are dropped.
     */
    fun renderCommandSummary() {
        val items: List<PatternItem> = shortcut.commandItems.mapIndexed { i: Int, item: Shortcut.CommandItem ->
            val action = item.text.substringBefore(" ")
            when (action) {
                "ACTION_SET_TEXT" -> SuffixPatternItem(i, item)
                "ACTION_SET_CLIPBOARD" -> CommandPatternItem(i, item)
                else -> null
            }
        }.filterNotNull()
        // With no matching items the summary is plain text, the prefix followed by the none label,
        // and has no links.
        if (items.isEmpty()) {
            val action = getString(R.string.shortcut_action_none)
            val text = getString(R.string.command_summary_prefix) + action
            (binding!!.summaryText as TextView).text = text
            return
        }
        val spannable = SpannableStringBuilder(getString(R.string.command_summary_prefix))
        val navigableToSuffix = mutableListOf<PatternItem>()
        val navigableToHome = mutableListOf<PatternItem>()
        // Items are split on whether pattern is null; order within each list follows commandItems.
        items.forEach {
            if (it.pattern == null) {
                navigableToHome.add(it)
            } else {
                navigableToSuffix.add(it)
            }
        }
        // Each patterned item gets its own link, appended without a separator. All of them open
        // the same parameter picker (ParamDialog over the patterned items).
        navigableToSuffix.forEach {
            appendClickableText(spannable, it.pattern) {
                showParamDialog(navigableToSuffix)
            }
        }
        // Items without a pattern share a single link.
        if (navigableToSuffix.size < items.size) {
            val textToHome = getString(R.string.command_summary_home)
            appendClickableText(spannable, textToHome) {
                findNavController().navigate(R.id.command_summary_fragment)
            }
        }
        (binding!!.summaryText as TextView).text = spannable
        (binding!!.summaryText as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    /** The chosen item's command gets the named parameter (DispatchLambda kind 0). */
    fun showParamDialog(params: List<PatternItem>) {
        val applyParam = DispatchLambda(this, 0)
        // The list is copied into a new ArrayList for the dialog, and onConfirm is set before show
        // so a confirmation is never missed.
        ParamDialog(requireContext(), ArrayList(params)).apply {
            onConfirm = { param, name -> applyParam(param, name) }
        }.show()
    }

    fun showTriggerPattern() {
        // Only the first trigger pattern is edited here; an empty pattern list gives "". The
        // selection is placed at the end of the text, e.g. index 5 for "hello".
        val text = shortcut.triggerPatternModel.patterns.firstOrNull().orEmpty()
        (binding!!.patternInput as AppCompatEditText).run {
            setText(text)
            setSelection(text.length)
        }
    }

    /**
     * Stores the shortcut on IO (and on the server through SaveShortcutCoroutine), then renders on
     * Main. lifecycleScope belongs to the fragment, not
     * its view, so the view may be gone by then; the binding check covers that case.
     */
    fun loadCommandSummary() {
        val activity = activity ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            // The view model is updated before the save runs, and the summary is re-rendered only
            // after the save returns.
            viewModel.shortcut = shortcut
            SaveShortcutCoroutine(this@ShortcutPatternFragment, activity).save()
            withContext(Dispatchers.Main) {
                if (binding != null) {
                    renderCommandSummary()
                }
            }
        }
    }

    fun updateSaveButtonState() {
        // A blank or whitespace-only trigger pattern always disables saving.
        val hasPattern = (binding!!.patternInput as AppCompatEditText).text.toString().trim().isNotEmpty()
        // The choice answer type needs no sample; with any other type checked, a blank sample
        // disables saving.
        val hasAnswerSample = (binding!!.answerTypeGroup as RadioGroup).checkedRadioButtonId == R.id.radio_choice ||
                (binding!!.answerSampleInput as AppCompatEditText).text.toString().trim().isNotEmpty()
        saveButton?.isEnabled = hasPattern && hasAnswerSample
    }

    companion object {
        /** Answer type for each radio button id. */
        val answerTypeByButtonId = mapOf(
            R.id.radio_global to 3,
            R.id.radio_input to 2,
            R.id.radio_choice to 1
        )
    }
}
