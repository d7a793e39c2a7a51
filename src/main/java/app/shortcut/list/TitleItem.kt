package app.shortcut.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import app.binding.ViewTextPairBinding

class TitleItem(@StringRes val textRes: Int) : u5.a_2() {
    override fun d(): Int = 1

    /**
     * The id starts as the string resource id, so two titles built from the same resource start
     * with equal ids.
     */
    var itemId: Long = textRes.toLong()

    override fun c(): Long = itemId

    /**
     * f can replace that starting id.
     */
    override fun f(itemId: Long) {
        this.itemId = itemId
    }

    override fun b(inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        return ViewTextPairBinding.inflate(inflater, parent, false)
    }

    @Suppress("CheckResult")
    override fun a(binding: ViewBinding, payloads: List<Any>) {
        binding as ViewTextPairBinding
        val text = binding.titleView.context.resources.getString(textRes)
        // The resolved title text is written to subtitleView.
        binding.subtitleView.text = text
    }
}
