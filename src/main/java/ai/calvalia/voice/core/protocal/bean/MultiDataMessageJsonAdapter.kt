/*
 * Converts MultiDataMessage to and from a JSON object holding an integer "type" and a "data"
 * array, using adapters taken from the given Moshi at construction. fromJson gathers both fields
 * in any order into nullable locals and builds the message only after the object closes; toJson
 * writes "type" then "data".
 */
package ai.calvalia.voice.core.protocal.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MultiDataMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MultiDataMessage>() {
  /**
   * Positions match the when branches in fromJson: 0 is "type", 1 is "data"; selectName yields -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

  private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "type")

  private val dataAdapter: JsonAdapter<List<Data>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Data::class.java), emptySet(),
      "data")

  override fun fromJson(reader: JsonReader): MultiDataMessage {
    var type: Int? = null
    var data_: List<Data>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while a repeated key just overwrites the earlier
        // value.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, e.g. {"type":3} throws a missing-property error naming
    // data.
    return MultiDataMessage(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MultiDataMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MultiDataMessage)"
}
