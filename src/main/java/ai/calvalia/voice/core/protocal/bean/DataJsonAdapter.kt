/*
 * Converts Data to and from JSON objects with keys title, content, pic_url and action. Title,
 * content and pic_url must be present and non-null, while action is optional. List and Action
 * values are delegated to adapters obtained from the same Moshi instance, so nested Action objects
 * go through whatever adapter Moshi holds for Action. Writing always emits all four keys in fixed
 * order.
 */
package ai.calvalia.voice.core.protocal.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Data>() {
    /**
     * Order fixes the indexes 0 to 3 that selectName returns to the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "pic_url", "action")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "title")
    /**
     * Built from a parameterized List<String> type so each pic_url element is read as a string.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "pic_url")
    private val actionAdapter: JsonAdapter<Action> = moshi.adapter<Action>(Action::class.java, emptySet(), "action")

    override fun toString(): String = buildString(20 + 31) {
        append("GeneratedJsonAdapter(").append("Data").append(')')
    }

    override fun fromJson(reader: JsonReader): Data {
        var title: String? = null
        var content: String? = null
        var picUrl: List<String>? = null
        var action: Action? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "content", "content", reader)
                2 -> picUrl = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pic_url", "pic_url", reader)
                // No null check: a missing action key leaves it null and the Data is still built.
                3 -> action = actionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are skipped rather than failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields still unset here throw missingProperty; for example, an object with only
        // title and content fails on pic_url.
        return Data(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            pic_url = picUrl ?: throw Util.missingProperty("pic_url", "pic_url", reader),
            action = action
        )
    }

    override fun toJson(writer: JsonWriter, value: Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("pic_url")
        listOfStringAdapter.toJson(writer, value.pic_url)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.endObject()
    }
}
