/*
 * Shows a section heading from a string resource. Its identifier is the resource id as a Long, so
 * each heading keeps a stable id. The list adapter finds headings by comparing textRes.
 */
package app.shortcut.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import app.binding.TextPairBinding
import com.mikepenz.fastadapter.binding.AbstractBindingItem

class TitleItem(@StringRes val textRes: Int) : AbstractBindingItem<ViewBinding>() {
    /**
     * Type 1 marks heading rows.
     */
    override val type: Int get() = 1

    var itemId: Long = textRes.toLong()

    override var identifier: Long
        get() = itemId

        set(value) {
            itemId = value
        }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return TextPairBinding.inflate(inflater, parent, false)
    }

    @Suppress("CheckResult")
    override fun bindView(binding: ViewBinding, payloads: List<Any>) {
        binding as TextPairBinding
        // titleView only supplies the context. The text goes into subtitleView.
        val text = binding.titleView.context.resources.getString(textRes)
        binding.subtitleView.text = text
    }
}
