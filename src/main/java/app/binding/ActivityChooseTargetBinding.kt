package app.binding

import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import android.widget.Spinner
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding

/**
 * One binding class for several layouts: activity_choose_target (kind 0), the open-app editor row
 * (kind 1), the command editor dialog, ShortcutPatternFragment's layout (kind 3),
 * ShortcutSummaryFragment's (kind 4) and the voice mock chat (kind 5). Each constructor fills
 * only its layout's views.
 */
class ActivityChooseTargetBinding : ViewBinding {
    @JvmField val kind: Int
    private val rootView: View
    var firstOption: Any? = null
    var secondOption: Any? = null
    var thirdOption: Any? = null
    var icon: Any? = null
    var elementView: Any? = null
    var rectView: Any? = null
    var toolbar: Any? = null
    lateinit var spinner: Spinner
    lateinit var cancelButton: Button
    lateinit var confirmButton: Button
    lateinit var flEditorContainer: FrameLayout
    var answerSampleInput: Any? = null
    var patternInput: Any? = null
    var answerTypeGroup: Any? = null
    var summaryText: Any? = null
    lateinit var rvIcons: RecyclerView
    lateinit var tvAuthor: TextView
    lateinit var tvDescription: TextView
    lateinit var tvTriggers: TextView
    lateinit var liveText: AppCompatEditText
    lateinit var districtList: RecyclerView
    lateinit var locationTextView: AppCompatButton
    lateinit var regions: Toolbar

    constructor(root: LinearLayout, firstOption: CheckedTextView, secondOption: CheckedTextView, thirdOption: CheckedTextView, icon: ImageView, kind: Int) {
        this.kind = kind
        rootView = root
        this.firstOption = firstOption
        this.secondOption = secondOption
        this.thirdOption = thirdOption
        this.icon = icon
    }

    constructor(root: LinearLayout, cancelButton: Button, confirmButton: Button, flEditorContainer: FrameLayout, spinner: Spinner) {
        kind = 2
        rootView = root
        this.cancelButton = cancelButton
        this.confirmButton = confirmButton
        this.flEditorContainer = flEditorContainer
        this.spinner = spinner
    }

    constructor(root: CoordinatorLayout, elementView: View, rectView: View, spinner: Spinner, toolbar: View, kind: Int) {
        this.kind = kind
        rootView = root
        this.elementView = elementView
        this.rectView = rectView
        this.spinner = spinner
        this.toolbar = toolbar
    }

    constructor(root: LinearLayout, answerSampleInput: AppCompatEditText, patternInput: AppCompatEditText, answerTypeGroup: RadioGroup, summaryText: TextView, kind: Int) {
        this.kind = kind
        rootView = root
        this.answerSampleInput = answerSampleInput
        this.patternInput = patternInput
        this.answerTypeGroup = answerTypeGroup
        this.summaryText = summaryText
    }

    constructor(root: LinearLayout, rvIcons: RecyclerView, tvAuthor: TextView, tvDescription: TextView, tvTriggers: TextView, kind: Int) {
        this.kind = kind
        rootView = root
        this.rvIcons = rvIcons
        this.tvAuthor = tvAuthor
        this.tvDescription = tvDescription
        this.tvTriggers = tvTriggers
    }

    /** The voice mock chat (kind 5): text field, message list, send button, toolbar. */
    constructor(root: RelativeLayout, liveText: AppCompatEditText, districtList: RecyclerView, locationTextView: AppCompatButton, regions: Toolbar) {
        kind = 5
        rootView = root
        this.liveText = liveText
        this.districtList = districtList
        this.locationTextView = locationTextView
        this.regions = regions
    }

    override fun getRoot(): View = rootView
}
