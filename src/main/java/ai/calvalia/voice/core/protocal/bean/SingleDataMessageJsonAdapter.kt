/*
 * Converts SingleDataMessage to and from a JSON object whose "type" is an integer and whose "data"
 * is a single Data object, delegating both to adapters fetched from Moshi once per instance.
 * Reading accepts the keys in any order and ignores unknown ones; writing always emits "type"
 * before "data".
 */
package ai.calvalia.voice.core.protocal.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SingleDataMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SingleDataMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "data")

  private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "type")

  /**
   * Nested decoding and encoding of the data field is left entirely to Moshi's adapter for Data.
   */
  private val dataAdapter: JsonAdapter<Data> = moshi.adapter(Data::class.java, emptySet(), "data")

  override fun fromJson(reader: JsonReader): SingleDataMessage {
    var type: Int? = null
    var data_: Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value for a known key throws immediately instead of being treated as absent.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both name and value must be skipped so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until the whole object is read, so a missing field is reported here.
    return SingleDataMessage(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SingleDataMessage?) {
    // Null input is refused; callers needing null support must wrap this adapter with nullSafe().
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

  override fun toString(): String = "GeneratedJsonAdapter(SingleDataMessage)"
}
