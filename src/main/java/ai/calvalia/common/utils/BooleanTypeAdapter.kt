package ai.calvalia.common.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * BooleanTypeAdapter 类实现了 JsonDeserializer 和 JsonSerializer 接口，用于处理布尔类型的 JSON 转换。
 */
internal class BooleanTypeAdapter : JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        // Checks if the JSON element is a primitive JSON value
        if (json.isJsonPrimitive) {
            val primitive = json.asJsonPrimitive
            // A number counts as true when nonzero after truncation to Int, so 0.5 reads as false
            // and 2 as true. A string such as "true" is rejected.
            return when {
                // If the primitive JSON value is a boolean, return the boolean value
                primitive.isBoolean -> primitive.asBoolean
                // If the primitive JSON value is a number, return true if the number is not 0
                primitive.isNumber -> primitive.asInt != 0
                // If the primitive JSON value is neither a boolean nor a number, throw an exception
                else -> throw JsonParseException("Invalid boolean value: $json")
            }
        }
        // If the JSON element is not a primitive JSON value, throw an exception
        throw JsonParseException("Invalid boolean type: $json")
    }

    /**
     * This always writes a JSON boolean, never 0 or 1, so a value read from a number is written
     * back as true or false.
     */
    override fun serialize(src: Boolean, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        if (src)
        {
            return JsonPrimitive(true)
        }
        return JsonPrimitive(false)
    }
}
