/*
 * Converts Action objects to and from JSON objects keyed text, name and reply, all required and
 * non-null. Reading collects each value into a local as its key is matched, then builds the Action
 * after endObject. Writing emits the three keys in fixed order through one shared string adapter.
 */
package ai.calvalia.voice.core.protocal.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Action>() {
    /**
     * Positions here are the indexes that selectName returns, so the when branches 0, 1 and 2 must
     * keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "name", "reply")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "text")
    override fun toString(): String = buildString(20 + 31) {
        append("GeneratedJsonAdapter(").append("Action").append(')')
    }

    override fun fromJson(reader: JsonReader): Action {
        var text: String? = null
        var name: String? = null
        var reply: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any field throws at once, and a repeated key just overwrites the
                // earlier value.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> reply = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reply", "reply", reader)
                -1 -> {
                    // Unknown keys are skipped with their whole value, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Action(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            reply = reply ?: throw Util.missingProperty("reply", "reply", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Action?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("reply")
        stringAdapter.toJson(writer, value.reply)
        writer.endObject()
    }
}
