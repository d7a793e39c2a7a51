/*
 * Displays one shortcut from the activity-scoped NavHolder: its description, its trigger patterns
 * one per line, its app icons in a horizontal list, its author and three action buttons. onCreate
 * copies viewModel.shortcut into the shortcut field. onCreateView inflates the layout, checks it
 * and builds the binding, and onViewCreated fills the views, so the view model must hold the
 * shortcut before this fragment is created. The scene value "main_page" decides whether
 * menuProvider is added to the activity between onStart and onStop, and which buttons are visible.
 * With no shortcut, the views stay unfilled and no click listeners are attached.
 */
package ai.calvalia.recorder.ui.shortcut

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.AccountBinding
import app.shortcut.ui.IconUrlAdapter
import app.shortcut.ui.ShortcutClickListener
import app.shortcut.ui.ShortcutMenuProvider
import viewmodel.NavHolder

/**
 * Shows one shortcut from the shared NavHolder. Which action buttons and menu appear depends on
 * viewModel.scene being "main_page".
 */
class ShortcutDetailFragment : Fragment() {
    /**
     * Assigned only in onCreateView after every required view is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: AccountBinding
    /**
     * Set once in onCreate, so later changes to viewModel.shortcut are not shown until a new
     * instance is created.
     */
    var shortcut: Shortcut? = null
    /**
     * Scoped to the activity, so sibling fragments read and write the same NavHolder instance.
     */
    val viewModel by activityViewModels<NavHolder>()
    /**
     * A single instance is created with the fragment, so removeMenuProvider in onStop gets the
     * same object that onStart added.
     */
    val menuProvider = ShortcutMenuProvider(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shortcut = viewModel.shortcut
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(2131492953, container, false)
        // Every required view is looked up in turn; missingId holds the one that was not found.
        var missingId = 2131296403
        // At the first null lookup, return@bind leaves the block with missingId naming that view
        // and falls through to the throw. When every lookup succeeds, the function returns from
        // inside the block.
        run bind@{
            val btnActivate = ViewBindings.findChildViewById<Button>(root, 2131296403) ?: return@bind
            missingId = 2131296405
            val btnEdit = ViewBindings.findChildViewById<Button>(root, 2131296405) ?: return@bind
            missingId = 2131296409
            val btnUse = ViewBindings.findChildViewById<Button>(root, 2131296409) ?: return@bind
            missingId = 2131296485
            // Checked for presence only; the result is not passed to the binding.
            ViewBindings.findChildViewById<View>(root, 2131296485) ?: return@bind
            missingId = 2131296486
            ViewBindings.findChildViewById<View>(root, 2131296486) ?: return@bind
            missingId = 2131296487
            ViewBindings.findChildViewById<View>(root, 2131296487) ?: return@bind
            missingId = 2131296787
            val rvAppIcons = ViewBindings.findChildViewById<RecyclerView>(root, 2131296787) ?: return@bind
            missingId = 2131296920
            val tvAuthor = ViewBindings.findChildViewById<TextView>(root, 2131296920) ?: return@bind
            missingId = 2131296921
            ViewBindings.findChildViewById<TextView>(root, 2131296921) ?: return@bind
            missingId = 2131296924
            val tvDescription = ViewBindings.findChildViewById<TextView>(root, 2131296924) ?: return@bind
            missingId = 2131296926
            ViewBindings.findChildViewById<TextView>(root, 2131296926) ?: return@bind
            missingId = 2131296934
            val tvPatterns = ViewBindings.findChildViewById<TextView>(root, 2131296934) ?: return@bind
            missingId = 2131296936
            ViewBindings.findChildViewById<TextView>(root, 2131296936) ?: return@bind
            // The cast requires the inflated root to be a LinearLayout; any other root throws
            // ClassCastException.
            val layout = root as LinearLayout
            binding = AccountBinding(
                layout, btnActivate, btnEdit, btnUse, rvAppIcons, tvAuthor, tvDescription, tvPatterns
            )
            return layout
        }
        // getResourceName turns the numeric id into its package:type/name form so the message
        // names the view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.title = shortcut?.name
        // Outside "main_page" no options menu is contributed by this fragment.
        if (viewModel.scene == "main_page") {
            activity?.addMenuProvider(menuProvider)
        }
    }

    override fun onStop() {
        super.onStop()
        if (viewModel.scene == "main_page") {
            activity?.removeMenuProvider(menuProvider)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything below runs only when onCreate found a shortcut.
        shortcut?.let {
            (binding.settings as TextView).text = it.description
            (binding.extra as TextView).text = it.triggerPatternModel.patterns.joinToString("\n")
            (binding.accountName as RecyclerView).adapter = IconUrlAdapter(it.appIconUrls)
            (binding.accountName as RecyclerView).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            it.bindAuthor(binding.accountType as TextView)
            (binding.uniqueAccounts as Button).setOnClickListener(ShortcutClickListener(this, 0))
            // Sets the label of binding.accounts from the active flag before the visibility block
            // below shows or hides that button.
            updateActionButton()
            (binding.accounts as Button).setOnClickListener(ShortcutClickListener(this, 1))
            (binding.accountMap as Button).setOnClickListener(ShortcutClickListener(this, 2))
            // The two sets of buttons are exclusive: on "main_page" binding.accounts and
            // binding.uniqueAccounts show and binding.accountMap is removed from layout; in any
            // other scene the reverse.
            if (viewModel.scene == "main_page") {
                (binding.accounts as Button).visibility = View.VISIBLE
                (binding.uniqueAccounts as Button).visibility = View.VISIBLE
                (binding.accountMap as Button).visibility = View.GONE
            } else {
                (binding.accounts as Button).visibility = View.GONE
                (binding.uniqueAccounts as Button).visibility = View.GONE
                (binding.accountMap as Button).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Chooses the deactivate label only when shortcut.active is true, so both an inactive shortcut
     * and a null shortcut show the activate label. It needs the binding and an attached context,
     * because requireContext throws once the fragment is detached.
     */
    fun updateActionButton() {
        val resId = if (shortcut?.active == true) {
            R.string.shortcut_deactivate
        } else {
            R.string.shortcut_activate
        }
        (binding.accounts as Button).text = ContextCompat.getString(requireContext(), resId)
    }
}
