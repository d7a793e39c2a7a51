/*
 * Shortcut is a record parsed from JSON by Gson, with its keys mapped to fields by the
 * SerializedName annotations. Commands come as two newline-separated strings, texts and shots,
 * which are paired by index into CommandItem values. The trigger pattern comes as a JSON string,
 * parsed into a TriggerPattern. Both parsed results are built on first access and cached in
 * transient fields.
 */
package ai.calvalia.recorder.model

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.recorder.R

import android.content.Context
import android.widget.TextView

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class Shortcut(
    val id: Long,
    val name: String,
    val description: String,
    @SerializedName("appUrls") val appIconUrls: String?,
    @SerializedName("appNames") val appLabels: String?,
    val appIds: String?,
    @SerializedName("appInfo") val appInfos: String?,
    @SerializedName("userId") val authorId: Long,
    @SerializedName("nickName") val authorName: String?,
    @SerializedName("commands") val commandTexts: String,
    @SerializedName("targetShots") val commandShots: String?,
    val triggerPattern: String,
    val dataSample: String,
    val answerSample: String,
    val answerType: Int,
    @SerializedName("versionsName") val versionName: String?,
    val active: Boolean,
    val referenceId: Long?,
    val installed: Boolean
) : Serializable {
    @Keep
    data class CommandItem(val text: String, val shot: String)

    @Keep
    data class AppItem(val pkg: String, val iconUrl: String, val label: String)

    /** The default shortcut and the related-app lookup live in ShortcutCompanion. */
    companion object : ShortcutCompanion() {
        const val ANSWER_TYPE_NONE = 1
        const val ANSWER_TYPE_SPECIFIC = 2
        const val ANSWER_TYPE_GENERATE = 3
    }

    /**
     * Java serialization and Gson's default settings skip transient fields, so both caches start
     * empty and fill on first access.
     */
    @Transient
    private var _commandItems: List<CommandItem>? = null

    @Transient
    private var _triggerPatternModel: TriggerPattern? = null

    private fun parseCommandItems(): List<CommandItem>? {
        // Text that is blank or only whitespace yields no items, so commandItems becomes an empty
        // list.
        val commandTexts1 =
            if (commandTexts.trim().isEmpty()) emptyList() else commandTexts.lines()
        val commandShots1 =
            if (commandShots.isNullOrEmpty()) emptyList() else commandShots.lines()

        if (commandTexts1.isEmpty()) {
            return null
        }
        val result = mutableListOf<CommandItem>()
        for (i in commandTexts1.indices) {
            val text = commandTexts1[i]
            // Missing shots become "": texts "a\nb" with shots "x" give [(a, x), (b, "")].
            val shot = if (i < commandShots1.size) commandShots1[i] else ""
            result.add(CommandItem(text, shot))
        }
        return result
    }

    fun bindAuthor(textView: TextView) {
        // A missing name or the "#ANONYMOUS#" marker shows the anonymous string resource.
        if (authorName.isNullOrEmpty() || authorName == "#ANONYMOUS#") {
            textView.setText(R.string.anonymous)
        } else {
            textView.text = authorName
        }
    }

    val commandItems: List<CommandItem>
        get() {
            var v = _commandItems
            if (v == null) {
                v = parseCommandItems() ?: emptyList()
                _commandItems = v
            }
            return v
        }

    suspend fun getRelatedAppList(context: Context): List<AppItem> {
        // This passes the raw, unsplit command strings to the companion's loadAppItems.
        return loadAppItems(context, commandTexts, commandShots)
    }

    val triggerPatternModel: TriggerPattern
        get() {
            var v = _triggerPatternModel
            if (v == null) {
                // A null parse result falls back to an empty pattern; malformed JSON throws here,
                // and nothing is cached.
                v = GsonUtils.gson.fromJson(triggerPattern, TriggerPattern::class.java)
                    ?: TriggerPattern(emptyList(), emptyMap())
                _triggerPatternModel = v
            }
            return v
        }
}
