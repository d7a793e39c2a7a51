/*
 * Lets the user draw a scroll gesture over a screenshot and returns it as scroll parameters tied
 * to an accessibility element. onCreate takes an element tree and a Bitmap from the intent args,
 * or from the ViewModel after recreation, and shows the bitmap in a ScrollPathImageView. Choosing
 * OK maps the drawn start and end points into bitmap pixels and finds the scrollable element that
 * holds them. It then finishes with a view_id extra and args carrying the path bitmap and a
 * ScrollParams.
 */
package ai.calvalia.recorder.ui.command

import ai.calvalia.common.utils.IntentExtras
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.component.ScrollPathImageView
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.binding.Holder
import com.google.android.material.appbar.MaterialToolbar
import logging.Logger
import app.script.ScrollParams
import app.scripts.RequestHandler
import viewmodel.ScrollEditorViewModel

class ScrollEditorActivity : AppCompatActivity() {
    private val viewModel by viewModels<ScrollEditorViewModel>()

    private lateinit var binding: Holder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val view = layoutInflater.inflate(2131492898, null, false)
        val imageView = ViewBindings.findChildViewById<ScrollPathImageView>(view, 2131296601)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296601))
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131296899)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296899))
        val root = view as CoordinatorLayout
        binding = Holder(root, imageView, toolbar, 1)
        setContentView(root)
        setSupportActionBar(binding.third as MaterialToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Args are expected as a Pair of the element tree and the screenshot, and anything else
        // counts as missing.
        val args = IntentExtras.getArgs(intent) as? Pair<*, *>
        val screenshot: Bitmap
        // Without args, a first launch finishes at once. A recreated activity reuses what the
        // ViewModel kept and finishes only if that state is empty.
        if (args == null) {
            if (savedInstanceState == null) {
                Logger.warn("ChooseTargetActivity", "no data")
                finish()
                return
            }
            val viewData = viewModel.element
            val savedScreenshot = viewModel.screenshot
            if (viewData == null || savedScreenshot == null) {
                Logger.warn("ChooseTargetActivity", "empty viewmodel")
                finish()
                return
            }
            screenshot = savedScreenshot
        } else {
            val viewData = args.first as AccessibilityElement
            // An immutable ARGB_8888 copy is stored, and the ViewModel keeps that copy for the OK
            // handler and for recreation.
            screenshot = (args.second as Bitmap).copy(Bitmap.Config.ARGB_8888, false)
            viewModel.element = viewData
            viewModel.screenshot = screenshot
        }

        (binding.second as ScrollPathImageView).setImageBitmap(screenshot)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_scroll_editor, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuActionOK) {
            // This branch always returns true. A result is set only when the screenshot, both
            // points, the path bitmap and the element tree are all present; a missing point shows
            // a toast, and other gaps return silently.
            val bitmap = viewModel.screenshot
            if (bitmap != null) {
                val start = (binding.second as ScrollPathImageView).startPoint
                val end = (binding.second as ScrollPathImageView).endPoint
                if (start != null && end != null) {
                    val scrollBitmap = (binding.second as ScrollPathImageView).getScrollBitmap()
                    if (scrollBitmap != null) {
                        // The image is treated as scaled to the view's height and centred
                        // horizontally. Example: a 1080x2400 bitmap in a 540x1000 view gives scale
                        // 2.4, image width 450 and padding 45, so a touch at (270, 500) maps to
                        // bitmap pixel (540, 1200).
                        val scale = bitmap.height.toFloat() / (binding.second as ScrollPathImageView).height
                        val imageWidth = bitmap.width / scale
                        val padding = ((binding.second as ScrollPathImageView).width - imageWidth) / 2f

                        val startX = (start.x - padding) * scale
                        val startY = start.y * scale
                        val endX = (end.x - padding) * scale
                        val endY = end.y * scale

                        // These are ratios of the whole screenshot, so the example point gives 0.5
                        // and 0.5.
                        val startXRatio = startX / bitmap.width
                        val startYRatio = startY / bitmap.height
                        val endXRatio = endX / bitmap.width
                        val endYRatio = endY / bitmap.height

                        val viewData = viewModel.element
                        if (viewData != null) {
                            val scrollables = ArrayList<AccessibilityElement>()
                            // Element bounds are tested against the bitmap-pixel coordinates
                            // computed above.
                            collectScrollables(viewData, scrollables)

                            val candidates = ArrayList<AccessibilityElement>()
                            for (view in scrollables) {
                                if (view.bounds.contains(startX.toInt(), startY.toInt())) {
                                    candidates.add(view)
                                }
                            }
                            val candidates2 = ArrayList<AccessibilityElement>()
                            for (view in candidates) {
                                if (view.bounds.contains(endX.toInt(), endY.toInt())) {
                                    candidates2.add(view)
                                }
                            }
                            // Scrollables that hold both points are preferred, then those that
                            // hold only the start, and the largest by area wins. When no
                            // scrollable holds the start, no element is chosen.
                            val view = if (candidates2.isNotEmpty()) {
                                candidates2.maxByOrNull { it.bounds.width() * it.bounds.height() }
                            } else if (candidates.isNotEmpty()) {
                                candidates.maxByOrNull { it.bounds.width() * it.bounds.height() }
                            } else {
                                null
                            }

                            // When no element is chosen, the -1 values stay in place and view_id
                            // is null.
                            val viewId: String?
                            var startInnerXRatio = -1f
                            var startInnerYRatio = -1f
                            var endInnerXRatio = -1f
                            var endInnerYRatio = -1f
                            if (view != null) {
                                viewId = RequestHandler(4).getElementId(viewData, view)
                                if (viewId != null) {
                                    val viewWidth = view.bounds.width()
                                    val viewHeight = view.bounds.height()

                                    // Example: bounds with left 0, top 600, width 1080 and height
                                    // 1200 place the start (540, 1200) at inner ratios 0.5 and
                                    // 0.5.
                                    startInnerXRatio = (startX - view.bounds.left) / viewWidth
                                    startInnerYRatio = (startY - view.bounds.top) / viewHeight
                                    endInnerXRatio = (endX - view.bounds.left) / viewWidth
                                    endInnerYRatio = (endY - view.bounds.top) / viewHeight
                                } else {
                                    // If RequestHandler cannot identify the element, the editor
                                    // stays open with a toast and no result is returned.
                                    Toast.makeText(this, R.string.msg_invalidTarget, Toast.LENGTH_SHORT).show()
                                    return true
                                }
                            } else {
                                viewId = null
                            }
                            val intent = Intent()
                                .putExtra("view_id", viewId)
                            // The first four ScrollParams values are element-relative ratios and
                            // the last four are whole-screenshot ratios, each in start x, start y,
                            // end x, end y order.
                            IntentExtras.setArgs(intent, Pair(
                                scrollBitmap,
                                ScrollParams(
                                    startInnerXRatio,
                                    startInnerYRatio,
                                    endInnerXRatio,
                                    endInnerYRatio,
                                    startXRatio,
                                    startYRatio,
                                    endXRatio,
                                    endYRatio
                                )
                            ))

                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.msg_noScrollParams, Toast.LENGTH_SHORT).show()
                }
            }
            return true
        } else if (item.itemId == android.R.id.home) {
            // No setResult call is made here, so the caller gets the default RESULT_CANCELED.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Collects the outermost scrollable on each branch: a scrollable node is added and its
         * children are not visited, so a scrollable nested inside another one never becomes a
         * candidate.
         */
        private fun collectScrollables(view: AccessibilityElement, elements: ArrayList<AccessibilityElement>) {
            if (view.scrollable) {
                elements.add(view)
            } else {
                for (child in view.children) {
                    collectScrollables(child, elements)
                }
            }
        }
    }
}
