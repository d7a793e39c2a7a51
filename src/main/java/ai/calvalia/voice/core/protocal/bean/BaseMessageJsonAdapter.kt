/*
 * Converts BaseMessage to and from a JSON object whose single required key is type, an int.
 * Reading skips every other key, so an object carrying more fields still parses to just its type.
 */
package ai.calvalia.voice.core.protocal.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BaseMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type")
    /**
     * Adapter for the primitive int type, so a JSON null for type is rejected rather than yielding
     * a null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "type")

    override fun toString(): String = buildString(24 + 31) {
        append("GeneratedJsonAdapter(").append("BaseMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): BaseMessage {
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing type key throws instead of defaulting to zero.
        return BaseMessage(
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BaseMessage?) {
        // Null input throws, so callers needing null output must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
