/*
 * Fills the detail screen for the Interactive held by the shared InteractiveViewModel. onCreate
 * keeps the model's Interactive, and onCreateView checks every required child view and builds the
 * binding. onViewCreated then uses both to set the texts, a horizontal icon list, the primary
 * button label and two click listeners. Which of the two buttons is visible depends on the scene
 * stored by the host activity. That order matters: binding and interactive must be set before
 * onViewCreated or updateButtonLabel read them.
 */
package ai.calvalia.recorder.ui.shortcut

import detailviews.RequestBuilder

import app.shortcut.ui.IconUrlAdapter
import app.shortcut.ui.InteractiveClickListener

import viewmodel.InteractiveViewModel

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Interactive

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

class InteractiveDetailFragment : Fragment() {

    /**
     * Assigned only in onCreateView; reading it earlier throws, and onCreateView either assigns it
     * or throws.
     */
    lateinit var binding: RequestBuilder

    // region 变量声明

    var interactive: Interactive? = null
    val viewModel: InteractiveViewModel by activityViewModels()

    // endregion

    // region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once; if the view model's Interactive is replaced later, this fragment keeps the
        // earlier one.
        interactive = viewModel.interactive
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_interactive_detail, container, false)
        // 记录当前正在查找的视图 ID，缺失时用于报错
        var missingId = R.id.btn_primary
        val primaryButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_primary)
        // Each level sets missingId before its lookup, so the throw below names the first view
        // that is absent: if rv_icons is missing, missingId still holds rv_icons when the
        // exception is built.
        if (primaryButton != null) {
            missingId = R.id.btn_secondary
            val secondaryButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_secondary)
            if (secondaryButton != null) {
                missingId = R.id.divider_first
                // Dividers and label views are only required to exist; they are not stored in the
                // binding.
                if (ViewBindings.findChildViewById<View>(view, R.id.divider_first) != null) {
                    missingId = R.id.divider_second
                    if (ViewBindings.findChildViewById<View>(view, R.id.divider_second) != null) {
                        missingId = R.id.rv_icons
                        val iconList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_icons)
                        if (iconList != null) {
                            missingId = R.id.tv_description
                            val descriptionText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_description)
                            if (descriptionText != null) {
                                missingId = R.id.tv_description_label
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_description_label) != null) {
                                    missingId = R.id.tv_trigger_pattern
                                    val patternText =
                                        ViewBindings.findChildViewById<TextView>(view, R.id.tv_trigger_pattern)
                                    if (patternText != null) {
                                        missingId = R.id.tv_trigger_pattern_label
                                        if (ViewBindings.findChildViewById<TextView>(
                                                view, R.id.tv_trigger_pattern_label
                                            ) != null
                                        ) {
                                            // Reached only when all nine lookups succeeded; the
                                            // root must be a LinearLayout or this cast throws.
                                            val root = view as LinearLayout
                                            binding = RequestBuilder(
                                                root, primaryButton, secondaryButton, iconList,
                                                descriptionText, patternText, 2
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The title is set on every start, so it is restored when this fragment becomes visible again;
     * a null Interactive sets a null title.
     */
    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.title = interactive?.name
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Without an Interactive no view is filled, no listener is attached and both buttons keep
        // their layout visibility.
        interactive?.let { data ->
            (binding.descriptionText as TextView).text = data.description
            (binding.patternText as TextView).text = data.triggerPattern

            (binding.iconList as RecyclerView).adapter = IconUrlAdapter(data.activeAppIconUrls)
            (binding.iconList as RecyclerView).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

            updateButtonLabel()

            (binding.primaryButton as Button).setOnClickListener(InteractiveClickListener(this, 0))
            (binding.secondaryButton as Button).setOnClickListener(InteractiveClickListener(this, 1))

            // Only the exact string "main_page" shows the primary button; any other scene,
            // including the empty default, shows the secondary one.
            if (viewModel.scene == "main_page") {
                (binding.primaryButton as Button).visibility = View.VISIBLE
                (binding.secondaryButton as Button).visibility = View.GONE
            } else {
                (binding.primaryButton as Button).visibility = View.GONE
                (binding.secondaryButton as Button).visibility = View.VISIBLE
            }
        }
    }

    // endregion

    fun updateButtonLabel() {
        // A null Interactive counts as inactive: active true gives add_back_page, while false or
        // no Interactive gives add_main_page.
        val isActive = interactive?.active == true
        val textRes = if (isActive) R.string.add_back_page
        else R.string.add_main_page

        (binding.primaryButton as Button).text = ContextCompat.getString(requireContext(), textRes)
    }
}
