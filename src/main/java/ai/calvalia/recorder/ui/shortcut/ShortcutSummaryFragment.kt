/*
 * Shows a read-only summary of one shortcut. It inflates a layout, checks that every required
 * child view exists, and keeps four of them in a binding that lives from onCreateView until
 * onDestroyView. onViewCreated then replaces the default shortcut with the one held by the
 * activity-scoped view model, if there is one, and fills in the description, triggers, icon row
 * and author. onStart and onStop add and remove a menu provider on the host activity. onStart also
 * sets the action bar title, so the title shows the shortcut chosen in onViewCreated, which runs
 * earlier.
 */
package ai.calvalia.recorder.ui.shortcut

import ai.calvalia.recorder.model.Shortcut
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ActivityChooseTargetBinding
import viewmodel.NavHolder
import app.shortcut.ui.IconUrlAdapter
import app.shortcut.ui.ShortcutMenuProvider

class ShortcutSummaryFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. The !! reads in onViewCreated rely on
     * onCreateView having returned normally, since it either stores a binding or throws.
     */
    private var binding: ActivityChooseTargetBinding? = null
    private val viewModel: NavHolder by activityViewModels()
    /**
     * Starts as the default shortcut and is overwritten in onViewCreated only when the view model
     * holds a non-null one.
     */
    var shortcut: Shortcut = Shortcut.createDefaultShortcut()
    private val menuProvider = ShortcutMenuProvider(this, 4)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131492957, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported.
        var id = 2131296485
        // Ten children are looked up, but only rvIcons, tvAuthor, tvDescription and tvTriggers are
        // kept; the other six only have to be present. For example, if the fourth lookup fails, id
        // already holds that child's id, so the exception names it.
        if (ViewBindings.findChildViewById<View>(view, 2131296485) != null) {
            id = 2131296486
            if (ViewBindings.findChildViewById<View>(view, 2131296486) != null) {
                id = 2131296487
                if (ViewBindings.findChildViewById<View>(view, 2131296487) != null) {
                    id = 2131296787
                    val rvIcons = ViewBindings.findChildViewById<RecyclerView>(view, 2131296787)
                    if (rvIcons != null) {
                        id = 2131296920
                        val tvAuthor = ViewBindings.findChildViewById<TextView>(view, 2131296920)
                        if (tvAuthor != null) {
                            id = 2131296921
                            if (ViewBindings.findChildViewById<TextView>(view, 2131296921) != null) {
                                id = 2131296924
                                val tvDescription = ViewBindings.findChildViewById<TextView>(view, 2131296924)
                                if (tvDescription != null) {
                                    id = 2131296926
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131296926) != null) {
                                        id = 2131296934
                                        val tvTriggers = ViewBindings.findChildViewById<TextView>(view, 2131296934)
                                        if (tvTriggers != null) {
                                            id = 2131296936
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131296936) != null) {
                                                // The root must be a LinearLayout; otherwise this
                                                // cast throws ClassCastException instead of the
                                                // missing-view exception below.
                                                val newBinding = ActivityChooseTargetBinding(
                                                    view as LinearLayout,
                                                    rvIcons,
                                                    tvAuthor,
                                                    tvDescription,
                                                    tvTriggers,
                                                    4
                                                )
                                                binding = newBinding
                                                return newBinding.root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment itself
        // stays alive, for example on the back stack.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.title = shortcut.name
        // Added here and removed in onStop, so each start/stop cycle registers the provider at
        // most once.
        requireActivity().addMenuProvider(menuProvider)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().removeMenuProvider(menuProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.shortcut?.let { shortcut = it }

        binding!!.tvDescription.text = shortcut.description
        // Patterns are shown one per line: the list ["hey", "go"] becomes "hey\ngo", and an empty
        // list leaves the text empty.
        binding!!.tvTriggers.text =
            shortcut.triggerPatternModel.patterns.joinToString("\n")

        binding!!.rvIcons.adapter = IconUrlAdapter(shortcut.appIconUrls)
        // Horizontal and not reversed, so icons run in list order from the start edge.
        binding!!.rvIcons.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )

        shortcut.bindAuthor(binding!!.tvAuthor)
    }
}
