/*
 * Converts ClientContext to and from a JSON object with the keys uid, latitude and longitude, all
 * holding strings. A single string adapter from the Moshi instance handles every value, and the
 * Options table maps each key to an index that fromJson switches on. Writing emits the three keys
 * in a fixed order. Reading accepts them in any order and fails if any of the three is null or
 * absent.
 */
package ai.calvalia.voice.app.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientContextJsonAdapter(moshi: Moshi) : JsonAdapter<ClientContext>() {

    /**
     * The order matters: selectName returns 0 for uid, 1 for latitude and 2 for longitude.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "latitude", "longitude")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    override fun toJson(writer: JsonWriter, value_: ClientContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("latitude")
        stringAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        stringAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ClientContext {
        reader.beginObject()
        var uid: String? = null
        var latitude: String? = null
        var longitude: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once; a repeated key overwrites the earlier
                // value, so the last one wins.
                0 -> uid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> latitude = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                2 -> longitude = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen is still null here, and the first missing one, checked in uid,
        // latitude, longitude order, is the one reported.
        return ClientContext(
            uid ?: throw Util.missingProperty("uid", "uid", reader),
            latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
        )
    }

    /**
     * 35 is exactly the length of the appended text, so the builder never has to grow.
     */
    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(ClientContext)").toString()
}
